/*
 * Hosts the search screen. onCreate binds the toolbar and puts a ClassificationFragment into
 * container_search. Submitting a query in the menu's SearchView stores the text in queryText and
 * then swaps that container to a SearchResultFragment. The result tabs' presenters read the text
 * back through getQueryText while their views are created, so it has to be set before the swap.
 * Leaving by back or by the home button goes through finishActivity so the exit animation plays.
 */
package com.fendato.cwallpaper.module.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.utils.ui.ThemeManager;

@RequiresPresenter(SearchPresenter.class)
public class SearchActivity extends BaseActivity<SearchPresenter> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private SearchView searchView;

    /**
     * Last submitted query, read by the result presenters through getQueryText; it is null until
     * the first submit.
     */
    private String queryText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding has to follow setContentView, because the toolbar is looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        onSetToolbar(toolbar);
        showClassificationFragment();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Not iconified by default, so the search field shows expanded instead of as a collapsed
        // icon.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint(getString(R.string.hint_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                // Stored before the fragment swap because the new result tabs read it while
                // setting up their views.
                queryText = query;
                showSearchResultFragment();
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen the same way the back key does, with the
        // exit animation.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showClassificationFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_search, new ClassificationFragment());
        fragmentTransaction.commit();
    }

    private void showSearchResultFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A fresh fragment on each submit means a second search builds new tabs that read the new
        // query; the transaction is not added to the back stack.
        fragmentTransaction.replace(R.id.container_search, new SearchResultFragment());
        fragmentTransaction.commit();
    }

    @Override public void setTheme() {
        // The theme follows the stored light or dark preference.
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Common);
        } else {
            setTheme(R.style.Theme_dark_Translucent_Common);
        }
    }

    public String getQueryText() {
        return queryText;
    }

    @Override public void finishActivity() {
        finish();
        // Enter animation 0 means the screen underneath appears without animation while this one
        // plays activity_out.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }
}
