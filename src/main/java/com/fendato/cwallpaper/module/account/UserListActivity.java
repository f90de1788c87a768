/*
 * Screen listing the followers of a user, built on ListActivity, with UserListPresenter attached
 * through RequiresPresenter. The activity supplies the layout, the row holder, a list config with
 * a follower-specific empty view, and the theme. The presenter fills the list and sets the title
 * through setToolbarTitle.
 */
package com.fendato.cwallpaper.module.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.UserSub;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

@RequiresPresenter(UserListPresenter.class)
public class UserListActivity extends ListActivity<UserListPresenter, UserSub> {

    @BindView(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must run before onSetToolbar, which needs the toolbar field filled.
        ButterKnife.bind(this);
        onSetToolbar(toolbar);
    }

    public void setToolbarTitle(String nickname){
        if (getSupportActionBar() != null){
            // The nickname sits between a prefix and a suffix string resource, so each language
            // can place the name anywhere in the title. The null check covers a screen without an
            // action bar.
            getSupportActionBar().setTitle(getString(R.string.toolbar_title_follower) + nickname + getString(R.string.toolbar_title_follower_backward));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_list;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public BaseViewHolder<UserSub> getViewHolder(ViewGroup parent, int viewType) {
        // Passing the activity as the context lets each row load images and query the follow
        // state.
        return new UserListViewHolder(parent, this);
    }

    @Override
    public ListConfig getConfig() {
        // Starts from the shared list config and only swaps in the follower empty-view text.
        return Constant.getListConfig()
                .setContainerEmptyView(ListViewUtils.createEmptyView(
                        this, getString(R.string.view_empty_follower_text)
                ));
    }

    @Override
    public void setTheme() {
        // This no-argument hook picks the translucent light or dark style from ThemeManager and
        // calls the framework setTheme(int).
        if (((ThemeManager.getInstance(this)).getLightTheme())) setTheme(R.style.Theme_light_Translucent_Common);
        else setTheme(R.style.Theme_dark_Translucent_Common);
    }

}
