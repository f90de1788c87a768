/*
 * Shows story books in a list screen built on ListActivity. This class binds the toolbar, names
 * the layout and creates a StoryBookViewHolder for each item, while BookListPresenter handles
 * loading and item clicks.
 */
package com.fendato.cwallpaper.module.story;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

@RequiresPresenter(BookListPresenter.class)
public class BookListActivity extends ListActivity<BookListPresenter, StoryBook> {
  @BindView(R.id.toolbar) Toolbar toolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The toolbar has to be bound before onSetToolbar uses it.
    ButterKnife.bind(this);

    onSetToolbar(toolbar);
  }

  @Override public BaseViewHolder<StoryBook> getViewHolder(ViewGroup parent, int viewType) {
    // Each holder receives this activity along with its parent.
    return new StoryBookViewHolder(parent, this);
  }

  @Override public int getLayout() {
    return R.layout.activity_book_list;
  }
}
