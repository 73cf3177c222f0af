/*
 * Lists solution categories, folders and articles, and adds a search menu, a contact-us footer and
 * a row for conversations. onCreate shows a category adapter backed by the shared categories list,
 * starts loader 111 for categories, schedules a sync and registers the device if it has no id.
 * Broadcasts named in getActionNames either flag the solutions for reload or restart the tickets
 * loader 333. loadFolder restarts loader 222 and openArticle starts SolutionArticleActivity, and
 * back from an article list returns to the categories. The callback and listener objects are built
 * in the constructor with a reference to this activity, and they reach its package-visible fields.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.ArticleListAdapter;
import android.support.v7.CategoryListAdapter;
import android.support.v7.FolderListAdapter;
import android.support.v7.MobihelpStore;
import android.support.v7.MobihelpSync;
import android.support.v7.MobihelpUtil;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.service.request.SyncRequest;

import java.util.ArrayList;
import java.util.List;

public class SolutionArticleListActivity extends BroadcastListActivity
{

    private FolderListAdapter folderListAdapter;
    CategoryListAdapter categoryListAdapter;
    ArticleListAdapter folderAdapter;
    /**
     * When true, updateContactMenu hides the contact item and onResume leaves the conversations
     * row as it is.
     */
    boolean contactUsHidden = false;
    /**
     * Set by a solutions-updated broadcast and cleared on every onResume. In offline mode it
     * decides whether the progress bar and the empty view show.
     */
    private boolean reloadRequested = false;
    /**
     * Recomputed in onResume. It is true when the store has no device id.
     */
    boolean offline = false;
    /**
     * These backing lists are created in the constructor. categories is passed to
     * folderListAdapter and folders to folderAdapter in onCreate.
     */
    List folders;
    List categories;
    List articles;
    private List searchResults;
    List folderArticles;
    View footerView;
    private MobihelpStore solutionsHelper;
    private SearchView searchView;
    private Menu menu;
    /**
     * Starts empty in the constructor.
     */
    String searchQuery;
    private Button contactButton;
    private ListView listView;
    private View emptyView;
    private ContentLoadingProgressBar progressBar;
    LoaderManager.LoaderCallbacks ticketsLoaderCallbacks;
    LoaderManager.LoaderCallbacks categoriesLoaderCallbacks;
    LoaderManager.LoaderCallbacks folderLoaderCallbacks;
    MenuItemCompat.OnActionExpandListener searchExpandListener;
    AdapterView.OnItemClickListener articleClickListener;
    AdapterView.OnItemClickListener folderItemClickListener;
    android.support.v7.widget.SearchView.OnQueryTextListener searchQueryListener;
    android.view.View.OnClickListener contactClickListener;
    private TextView unreadCountView;
    View conversationsGroup;
    View solutionsLabel;

    /**
     * The callbacks are created here, so they already exist when onCreate and onCreateOptionsMenu
     * wire them to views and loaders.
     */
    public SolutionArticleListActivity()
    {
        searchQuery = "";
        folders = new ArrayList();
        categories = new ArrayList();
        articles = new ArrayList();
        searchResults = new ArrayList();
        folderArticles = new ArrayList();
        ticketsLoaderCallbacks = new TicketsLoaderCallbacks(this);
        categoriesLoaderCallbacks = new CategoriesLoaderCallbacks(this);
        folderLoaderCallbacks = new FolderLoaderCallbacks(this);
        searchExpandListener = new SearchExpandListener(this);
        articleClickListener = new ArticleClickListener(this);
        folderItemClickListener = new FolderItemClickListener(this);
        searchQueryListener = new SearchQueryListener(this);
        contactClickListener = new ContactUsClickListener(this);
    }

    private void setUnreadCount(int count)
    {
        // A count of zero or less hides the badge. A count of 3, for example, shows the badge with
        // the text "3".
        if (count > 0)
        {
            showView(unreadCountView);
            unreadCountView.setText(String.valueOf(count));
        } else
        {
            hideView(unreadCountView);
        }
    }

    private void styleSearchView(SearchView searchview)
    {
        try
        {
            // Reads actionBarItemBackground from the action bar's themed context. The -1 default
            // and the greater-than-zero check skip a missing or unresolved attribute.
            TypedArray typedarray = getSupportActionBar().getThemedContext().getTheme().obtainStyledAttributes(new int[] {
                R.attr.actionBarItemBackground
            });
            int background;
            if (typedarray != null)
            {
                if (typedarray.length() != 0)
                {
                    if ((background = typedarray.getResourceId(0, -1)) > 0)
                    {
                        searchview.setBackgroundResource(background);
                    }
                    typedarray.recycle();
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    private void showView(View view)
    {
        if (view != null)
        {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View view)
    {
        if (view != null)
        {
            view.setVisibility(View.GONE);
        }
    }

    final boolean isLoggedIn()
    {
        // Returns true exactly when the store reports no tickets.
        return !getHelper().hasTickets();
    }

    private void addContactFooter()
    {
        // The footer is added and then hidden at once. Adding a footer makes the ListView wrap its
        // adapter in a HeaderViewListAdapter, and onBackPressed relies on that wrapper.
        footerView = LayoutInflater.from(this).inflate(R.layout.mobihelp_contactus_footer, null, false);
        contactButton = (Button) footerView.findViewById(R.id.mobihelp_support_contact_us);
        contactButton.setOnClickListener(contactClickListener);
        getListView().addFooterView(footerView);
        getListView().setFooterDividersEnabled(false);
        hideView(footerView);
    }

    final void updateContactMenu()
    {
        if (menu != null)
        {
            MenuItem menuitem = menu.findItem(R.id.mobihelp_menu_item_contact_us);
            if (menuitem != null)
            {
                menuitem.setVisible(!contactUsHidden);
            }
        }
    }

    final synchronized void refreshViews()
    {
        // Offline with a reload requested: the list is hidden and the progress bar and empty view
        // show. Offline with no request: the list and the empty view are both hidden. Online: the
        // progress bar and the list show and the empty view is hidden.
        if (offline)
        {
            hideView(getListView());
            if (reloadRequested)
            {
                showProgress();
                showView(getEmptyView());
            } else
            {
                hideView(getEmptyView());
            }
        } else
        {
            showProgress();
            showView(getListView());
            hideView(getEmptyView());
        }
    }

    final ListView getListView()
    {
        // The view is looked up once and cached. getEmptyView and getHelper cache their results
        // the same way.
        if (listView == null)
        {
            listView = (ListView) findViewById(R.id.list);
        }
        return listView;
    }

    private View getEmptyView()
    {
        if (emptyView == null)
        {
            emptyView = findViewById(R.id.empty);
        }
        return emptyView;
    }

    final MobihelpStore getHelper()
    {
        if (solutionsHelper == null)
        {
            solutionsHelper = new MobihelpStore(this);
        }
        return solutionsHelper;
    }

    private void hideProgress()
    {
        if (progressBar != null)
        {
            progressBar.hide();
        }
    }

    private void showProgress()
    {
        if (progressBar != null)
        {
            progressBar.show();
        }
    }

    /**
     * Uses the same null getDeviceId() check that onResume treats as offline.
     */
    private void ensureSetup()
    {
        if (getHelper().getDeviceId() == null)
        {
            MobihelpUtil.registerDevice(this, true);
        }
    }



    public void openArticle(long articleId)
    {
        // The id travels as a string under "articleId". SolutionArticleActivity finishes without
        // it and passes it on to its loader.
        Intent intent = new Intent(this, SolutionArticleActivity.class);
        intent.putExtra("articleId", Long.toString(articleId));
        startActivity(intent);

    }

    @Override
    protected void onActionReceived(Context context, Intent intent)
    {
        // Matches the actions registered in getActionNames. A solutions update flags a reload and
        // refreshes the views, and a ticket-list update reruns loader 333 with no arguments.
        if (intent.getAction().equals("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction"))
        {
            reloadRequested = true;
            refreshViews();
        } else
        if (intent.getAction().equals("com.ralrolor.mobihelp.actions.TicketListUpdatedAction"))
        {
            getSupportLoaderManager().restartLoader(333, null, ticketsLoaderCallbacks);
            return;
        }
    }

    @Override
    protected String[] getActionNames()
    {
        return (new String[] {
            "com.ralrolor.mobihelp.actions.SolutionsUpdatedAction", "com.ralrolor.mobihelp.actions.TicketListUpdatedAction"
        });
    }

    public void loadFolder(long folderId)
    {
        Bundle bundle = new Bundle();
        bundle.putString("folderId", Long.toString(folderId));
        // restartLoader is used instead of initLoader, so a tap on each folder reloads loader 222
        // with the new folder id instead of reusing the last result.
        getSupportLoaderManager().restartLoader(222, bundle, folderLoaderCallbacks);
    }

    @Override
    public void onBackPressed()
    {
        // Trace: no adapter means back does nothing at all. An adapter without the header wrapper
        // means default back. A wrapped ArticleListAdapter means the category adapter and folder
        // listener are restored. Any other wrapped adapter means default back.
        boolean hasHeaders = true;
        Object wrappedAdapter;
        if (getListView().getAdapter() != null)
        {
            if (!(getListView().getAdapter() instanceof HeaderViewListAdapter))
            {
                hasHeaders = false;
            }
        } else
        {
            return;
        }
        if (hasHeaders)
        {
            wrappedAdapter = ((HeaderViewListAdapter) getListView().getAdapter()).getWrappedAdapter();
        } else
        {
            wrappedAdapter = null;
        }
        if (wrappedAdapter != null && (wrappedAdapter instanceof ArticleListAdapter))
        {
            // Setting the category adapter again returns the list from articles to categories
            // without leaving the activity.
            getListView().setAdapter(categoryListAdapter);
            getListView().setOnItemClickListener(folderItemClickListener);
            return;
        } else
        {
            super.onBackPressed();
            return;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.mobihelp_activity_solution_list);
        MobihelpUtil.setTitle(this,
				R.string.mobihelp_activity_title_solution_list);
        MobihelpUtil.showUpButton(this);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.clprogressbar);
        unreadCountView = (TextView) findViewById(R.id.mobihelp_support_unread_count_view);
        solutionsLabel = findViewById(R.id.mobihelp_support_solutions_label);
        conversationsGroup = findViewById(R.id.mobihelp_support_my_conversations_group);
        conversationsGroup.setOnClickListener(contactClickListener);
        hideView(getEmptyView());
        // The footer is added before setAdapter, because ListView before API 19 rejects
        // addFooterView once an adapter is set.
        addContactFooter();
        folderListAdapter = new FolderListAdapter(this, categories);
        // categoryListAdapter takes folderListAdapter, which in turn shows the categories list.
        categoryListAdapter = new CategoryListAdapter(this, R.layout.mobihelp_listitem_category, folderListAdapter);
        getListView().setAdapter(categoryListAdapter);
        getListView().setOnItemClickListener(folderItemClickListener);
        getSupportLoaderManager().initLoader(111, null, categoriesLoaderCallbacks);
        // The article adapter is built over the folders list here but is not attached to the list
        // view.
        folderAdapter = new ArticleListAdapter(this, folders);
        MobihelpUtil.noteHelpOpened(this);
        // 120000 ms is a two-minute delay passed to scheduleSync.
        MobihelpUtil.scheduleSync(getApplicationContext(), 120000L);
        ensureSetup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.mobihelp_solutions_list, menu);
        MenuItem menuitem = menu.findItem(R.id.mobihelp_menu_item_search_solutions);
        searchView = (SearchView)MenuItemCompat.getActionView(menuitem);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(searchQueryListener);
        searchView.setQueryHint(getString(R.string.mobihelp_hint_solutions_search_query_hint));
        MenuItemCompat.setOnActionExpandListener(menuitem, searchExpandListener);
        styleSearchView(searchView);
        // The menu is kept so updateContactMenu can toggle the contact item later. Until this
        // runs, menu is null and updateContactMenu does nothing.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        if (menuitem.getItemId() == android.R.id.home)
        {
            if (NavUtils.getParentActivityName(this) == null)
            {
                super.onBackPressed();
            } else
            {
                NavUtils.navigateUpFromSameTask(this);
            }
        }
        else {
            if (menuitem.getItemId() == R.id.mobihelp_menu_item_contact_us)
            {
                // When an app upgrade is required, the upgrade screen opens instead of the
                // feedback form.
                if (getHelper().isAppUpgradeRequired())
                {
                    MobihelpUtil.showAppUpgrade(this);
                } else
                {
                    startActivity(new Intent(this, FeedbackActivity.class));
                }
                return true;
            } else
            {
               return super.onOptionsItemSelected(menuitem);
            }
        }
        // Reached only for the home item, which is always reported as handled.
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume discards any earlier reload request.
        reloadRequested = false;
        boolean isOffline;
        if (getHelper().getDeviceId() == null)
        {
            isOffline = true;
        } else
        {
            isOffline = false;
        }
        offline = isOffline;
        if (!contactUsHidden)
        {
            int visibility;
            if (isLoggedIn())
            {
                // The conversations row is hidden when logged in.
                visibility = View.GONE;
            } else
            {
                visibility = View.VISIBLE;
            }
            conversationsGroup.setVisibility(visibility);
        }
        showView(solutionsLabel);
        // Loader 333 is the same id the ticket-list broadcast restarts, and here it only runs when
        // the store has tickets.
        if (getHelper().hasTickets())
        {
            getSupportLoaderManager().restartLoader(333, null, ticketsLoaderCallbacks);
        }
        // When no app upgrade is required, a sync request with flag true is sent, and the progress
        // bar is hidden.
        if (!getHelper().isAppUpgradeRequired())
        {
            SyncRequest request = new SyncRequest();
            request.setForce(true);
            MobihelpSync.start(this, request);
            hideProgress();
        }
    }
}
