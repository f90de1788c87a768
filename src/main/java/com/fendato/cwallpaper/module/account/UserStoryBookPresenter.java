/*
 * Loads the stories of the user handed to the hosting UserActivity into the fragment's main list,
 * with a horizontal row of that user's story books above it acting as a filter. In turingMode the
 * list holds all of the user's stories; after a book is tapped it holds only that book's stories,
 * and tapping the "all data" header switches back. The click handlers, onRefresh and onLoadMore
 * share the fields stories, turingMode, selectedBookId and selectedPosition: refresh replaces
 * stories with a first page and load more appends the page after the last story's id. The latest
 * request is kept in subscription so cancelRequest can stop it when the fragment stops.
 */
package com.fendato.cwallpaper.module.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.TuringStoryModel;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.story.StoryBookDetailActivity;
import com.fendato.cwallpaper.module.story.StoryDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.EasyRecyclerView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class UserStoryBookPresenter extends ListFragmentPresenter
        implements RecyclerArrayAdapter.OnItemClickListener {
    private              Subscription subscription;

    /**
     * True while the main list shows all the user's stories and false while it shows a selected
     * book's stories; it picks which model onRefresh and onLoadMore query.
     */
    private boolean               turingMode;
    /**
     * Stories currently in the main list, in the same order as the main adapter so a list position
     * indexes it directly; null until the first story load succeeds.
     */
    private ArrayList<TuringStory> stories;
    /**
     * Horizontal header row of story books; once the story count arrives, the "all data" header
     * takes adapter position 0, so book index i sits at adapter position i + 1.
     */
    private EasyRecyclerView      recyclerView;
    private UserBookAdapter       adapter;
    /**
     * Owner of the shown stories, read from the hosting UserActivity in setupView; every request
     * uses its object id.
     */
    private TUser user;
    /**
     * Root of the "all data" header, null until that header view is created, which is why a book
     * tap checks it before recolouring.
     */
    private RelativeLayout allDataView;
    /**
     * Set when a book tap switches the filter and cleared at the end of onRefresh; while set,
     * further book taps are ignored. It stays set only when onRefresh did not run to its end, such
     * as when checkNetWork() returned false.
     */
    private boolean               bookSelected;
    /**
     * Index of the highlighted book in storyBooks, or -1 when no book is selected and the all-data
     * header is the active filter.
     */
    private int                   selectedPosition = -1;
    /**
     * Object id of the selected book; while empty, the book branches of onRefresh and onLoadMore
     * return without a request.
     */
    private String                selectedBookId;
    /**
     * Books shown in the header row, copied from the last successful book load; null until then.
     */
    private ArrayList<StoryBook>  storyBooks;
    /**
     * loadingBooks is cleared when a book load ends, so after a failed load onRefresh starts
     * another one.
     */
    private boolean               loadingBooks;
    /**
     * Set once a book load succeeds, after which onRefresh no longer reloads books.
     */
    private boolean               booksLoaded;

    /**
     * The casts here and in the onCreateView overloads tie this presenter to
     * UserStoryBookFragment; any other view type throws ClassCastException.
     */
    @Override
    protected void onCreate(@NonNull Object view, Bundle savedInstanceState) {
        setupFragment((UserStoryBookFragment) view, savedInstanceState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        setupView((UserStoryBookFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupView((UserStoryBookFragment) view);
    }

    protected void setupFragment(@NonNull UserStoryBookFragment fragment, Bundle savedInstanceState) {
        super.onCreate(fragment, savedInstanceState);
    }

    protected void setupView(@NonNull UserStoryBookFragment fragment) {
        super.onCreateView(fragment);

        // The book row is looked up in the layout from the fragment's getLayout, so that layout
        // must contain recycler_book_header.
        recyclerView = (EasyRecyclerView) fragment.getRootView().findViewById(R.id.recycler_book_header);
        recyclerView.setProgressView(ListViewUtils.createHolderImage(((UserStoryBookFragment) getView()).getActivity(), 2));
        // The host activity is cast to UserActivity, so the fragment works only inside it; user
        // must be set here before setupAdapter reads its object id.
        user = (TUser) ((UserActivity)((UserStoryBookFragment) getView()).getActivity()).getPresenter()
                .getBmobDataFromIntent();
        // Taps on the main story list go to onItemClick below.
        getAdapter().setOnItemClickListener(this);
        ((UserStoryBookFragment) getView()).getListView().addItemDecoration(ListViewUtils.createDivider());
        // Book row setup and the first load run only while no books are held, and they start in
        // all-stories mode.
        if (storyBooks == null || storyBooks.size() <= 0) {
            turingMode = true;
            setupAdapter();
        }
    }

    private void setupAdapter() {
        // A new UserBookAdapter replaces any earlier one, so the book row starts empty until
        // loadStoryBooks delivers.
        recyclerView.setAdapter(adapter = new UserBookAdapter(((UserStoryBookFragment) getView()).getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(((UserStoryBookFragment) getView()).getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        // Tapping the already highlighted book opens its detail page; tapping another book moves
        // the highlight and reloads the list with that book's stories. Example: with book 2
        // selected, tapping book 4 unmarks book 2 at adapter position 3, marks book 4 at position
        // 5 and refreshes.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                if (!bookSelected) {
                    // Any accepted tap leaves all-stories mode, including one that only opens the
                    // detail page.
                    turingMode = false;
                    if (selectedPosition == position) {
                        // The book gets the owner as its publish user before it is passed to
                        // StoryBookDetailActivity with the value 3.
                        storyBooks.get(position).setPublishUser(user);
                        startActivityWithData(storyBooks.get(position), 3, StoryBookDetailActivity.class);
                    } else {
                        // adapter positions are shifted by one for the "all data" header
                        if (selectedPosition >= 0) {
                            adapter.getItem(selectedPosition).setSelect(false);
                            adapter.notifyItemChanged(selectedPosition + 1);
                        }

                        // onRefresh reads this id to query the newly selected book's stories.
                        selectedBookId = adapter.getItem(position).getObjectId();
                        if (allDataView != null)
                            allDataView.setBackgroundResource(R.color.colorPrimary);
                        selectedPosition = position;
                        adapter.getItem(selectedPosition).setSelect(true);
                        adapter.notifyItemChanged(selectedPosition + 1);
                        bookSelected = true;
                        if (checkNetWork())
                            onRefresh();
                    }
                }
            }
        });
        // Without network nothing is requested here and storyBooks stays null.
        if (checkNetWork()) {
            // loadStoryBooks runs before the onRefresh below, so loadingBooks is already true
            // there and onRefresh does not start a second book request.
            loadStoryBooks();
            // The story count builds the all-data header; a failed count only logs, and the row
            // then has no such header.
            TuringStoryModel.countUserStories(user.getObjectId())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer count) {
                            setAllDataCount(count);
                        }

                        public void setAllDataCount(Integer count) {
                            // A null count is shown as 0. Example: a count of 12 displays "12"
                            // followed by the story_count string.
                            final Integer count1 = count == null ? 0 : count;
                            adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
                                @Override
                                public View onCreateView(ViewGroup parent) {
                                    View headerView = LayoutInflater.from(((UserStoryBookFragment) getView())
                                                                                  .getActivity())
                                            .inflate(R.layout.header_all_data, parent,
                                                    false);
                                    ((TextView) headerView.findViewById(R.id.tv_data))
                                            .setText(String.valueOf(count1)
                                                             + ((UserStoryBookFragment) getView()).getActivity()
                                                               .getString(R.string.story_count));
                                    // Kept in the field so book taps and the click handler below
                                    // can change its background.
                                    allDataView = (RelativeLayout) headerView.findViewById(R.id.all_data);
                                    // Tapping the header returns to all-stories mode: the selected
                                    // book is unmarked, the header takes the accent colour,
                                    // selectedPosition resets to -1 and the list reloads.
                                    allDataView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            turingMode = true;
                                            if (selectedPosition >= 0) {
                                                adapter.getItem(selectedPosition).setSelect(false);
                                                adapter.notifyItemChanged(selectedPosition + 1);
                                            }
                                            allDataView.setBackgroundResource(R.color.colorAccent);
                                            selectedPosition = -1;
                                            onRefresh();
                                        }

                                    });
                                    return headerView;
                                }

                                @Override
                                public void onBindView(View headerView) {

                                }
                            });

                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            CUtils.logInfo(e.getMessage());
                        }
                    });
            if (checkNetWork())
                onRefresh();
        }

    }

    private void loadStoryBooks() {
        loadingBooks = true;
        subscription = StoryBookModel.getStoryBooksByUser(user.getObjectId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        loadingBooks = false;
                        // With nothing shown yet, RefreshCheck handles the failure. With data
                        // already shown, the refresh indicator is stopped.
                        if (storyBooks == null) {
                            RefreshCheck();
                        } else {
                            checkNetWork();
                            ((UserStoryBookFragment) getView()).getListView().setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // The unchecked cast relies on the model emitting a List of StoryBook.
                        applyStoryBooks((List<StoryBook>) o);
                    }

                    public void applyStoryBooks(List<StoryBook> books) {
                        // The emitted list is copied, and the adapter is cleared first so a reload
                        // replaces the books rather than adding to them.
                        storyBooks = new ArrayList<>(books);
                        adapter.clear();
                        adapter.addAll(storyBooks);
                        booksLoaded = true;
                        loadingBooks = false;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Refresh always fetches the first page of the current mode and replaces the list, while
        // onLoadMore appends to it.
        if (turingMode) {
            subscription = TuringStoryModel.getUserStories(user.getObjectId())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            CUtils.logInfo(e.getMessage());
                            // With no stories yet RefreshCheck handles the failure; otherwise only
                            // the refresh indicator stops and the shown stories stay.
                            if (stories == null) {
                                RefreshCheck();
                            } else {
                                ((UserStoryBookFragment) getView()).getListView().setRefreshing(false);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            applyStories((List<TuringStory>) o);
                        }

                        public void applyStories(List<TuringStory> storys) {
                            // The adapter and stories are both rebuilt from the same list, keeping
                            // them in matching order for onItemClick.
                            getAdapter().clear();
                            stories = new ArrayList<>(storys);
                            getAdapter().addAll(stories);
                        }
                    });
        } else {
            // Without a selected book there is nothing to query, and this early return also skips
            // the book reload and the bookSelected reset below.
            if (TextUtils.isEmpty(selectedBookId))
                return;
            // A null cursor asks for the first page of the book's stories.
            subscription = StoryBookModel.getTuringStoriesBefore(selectedBookId, null)
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            CUtils.logInfo(e.getMessage());
                            if (stories == null) {
                                RefreshCheck();
                            } else {
                                ((UserStoryBookFragment) getView()).getListView().setRefreshing(false);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            applyStories((List<TuringStory>) o);
                        }

                        public void applyStories(List<TuringStory> storys) {
                            stories = new ArrayList<>(storys);
                            getAdapter().clear();
                            getAdapter().addAll(stories);
                        }
                    });
        }
        // Because loadingBooks is set when a book load starts, this check keeps a second book
        // request from starting while one is pending.
        if (!loadingBooks && !booksLoaded)
            loadStoryBooks();
        // Clearing bookSelected here lets book taps through again once a refresh has been started.
        bookSelected = false;
    }

    @Override
    public void onLoadMore() {

        // Load more pages from the last shown story, so with a missing or empty list it does
        // nothing.
        if (stories == null || stories.size() == 0)
            return;

        if (turingMode) {
            // The cursor is the TuringStoryId of the last story shown. Example: with 20 stories,
            // the request asks for the page after stories.get(19).
            subscription = TuringStoryModel.getUserStoriesBefore(user.getObjectId(),
                                                                 stories.get(stories.size() - 1)
                                                                        .getTuringStoryId())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            CUtils.logInfo(e.getMessage() + e.toString());
                            // A failed page only pauses the adapter's load-more, and the stories
                            // already shown stay.
                            getAdapter().pauseMore();
                        }

                        @Override
                        public void onNext(Object o) {
                            appendStories((List<TuringStory>) o);
                        }

                        public void appendStories(List<TuringStory> story) {
                            // The page goes into both stories and the adapter so positions keep
                            // matching.
                            stories.addAll(story);
                            getAdapter().addAll(story);
                        }
                    });
        } else {
            if (TextUtils.isEmpty(selectedBookId))
                return;
            // Same paging as above, but within the selected book, using the last shown story as
            // the cursor.
            subscription = StoryBookModel.getTuringStoriesBefore(selectedBookId, stories.get(stories.size() - 1)
                                                                                           .getTuringStoryId())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            CUtils.logInfo(e.getMessage() + e.toString());
                            getAdapter().pauseMore();
                        }

                        @Override
                        public void onNext(Object o) {
                            appendStories((List<TuringStory>) o);
                        }

                        public void appendStories(List<TuringStory> story) {
                            stories.addAll(story);
                            getAdapter().addAll(story);
                        }
                    });
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes stories directly, which holds because stories and the main adapter are
        // always filled in the same order.
        startActivityWithData("list", stories.get(position), StoryDetailActivity.class);
    }

    /**
     * Only the request stored last in subscription is cancelled; the fragment calls this from
     * onStop.
     */
    public void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

}
