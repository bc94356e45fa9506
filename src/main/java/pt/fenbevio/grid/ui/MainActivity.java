/*
 * Hosts the main screen: a bottom navigation bar whose tabs come from the GridConfig held by
 * ConfigManager, a container that each tab fills with a fragment, and a toolbar with a
 * notifications badge. onCreate builds the menu, wires the listener, selects a tab and then
 * handles the launching intent. A chat intent records a pending thread, which the chat tab
 * consumes when it is selected. Unread counts arrive through listeners registered in onResume, and
 * fragments report state changes to hide or show the bar. At the root, leaving needs a second back
 * press within five seconds.
 */
package pt.fenbevio.grid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import timber.log.Timber;

import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.app.ConfigManager;
import pt.fenbevio.grid.app.NotificationManager;
import pt.fenbevio.grid.data.model.GridConfig;
import pt.fenbevio.grid.ui.base.BaseActivity;
import pt.fenbevio.grid.ui.base.BaseFragment;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.ui.accesslog.MoreOptionsFragment;
import pt.fenbevio.grid.ui.accesslog2.AccessLogFragment;
import pt.fenbevio.grid.ui.activities.ActivitiesFragment;
import pt.fenbevio.grid.ui.calendar.SchoolCalendarFragment;
import pt.fenbevio.grid.ui.chat.ChatThreadsFragment;
import pt.fenbevio.grid.ui.chat.ChatUsersFragment;
import pt.fenbevio.grid.ui.chat.PositionCallback;
import pt.fenbevio.grid.ui.notification.NotificationFragment;
import pt.fenbevio.grid.ui.notification.OnRefreshListener;
import pt.fenbevio.grid.ui.profile.ProfileFragment;
import pt.fenbevio.grid.ui.training.TrainingFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.ColorUtils;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class MainActivity extends BaseActivity implements
        BaseFragment.StateCallback,
        PositionCallback,
        OnRefreshListener {

    private BottomNavigationView bottomNavigation;
    /**
     * Toolbar notification badge. It is rebuilt on each onPrepareOptionsMenu and updated by
     * onRefresh. It is null before the menu is prepared or when the icon view is missing.
     */
    private Badge badge;
    /**
     * Chat thread id, or sender user id, to open the next time tab 2 is selected. It is cleared as
     * soon as the chat fragment has been created.
     */
    private String pendingThreadId;
    /**
     * True during the five-second window after a first back press at the root.
     */
    private boolean backPressedOnce = false;
    /**
     * Last selected tab id. -1 means none yet, which makes setupBottomNavigation fall back to the
     * first item.
     */
    private int selectedItemId = -1;

    private Badge createBadge(View anchor, int count) {
        // A missing anchor yields no badge, and onRefresh checks for that null.
        if (anchor == null) {
            return null;
        }
        QBadgeView badge = new QBadgeView(this);
        badge.setBadgeNumber(count);
        badge.setGravityOffset(0.0f, -2.0f, true);
        badge.bindTarget(anchor);
        return badge;
    }

    private void handleIntent(Intent intent) {
        // A null action becomes empty so the string switch cannot throw; it then falls to the
        // default branch.
        String action = intent.getAction() != null ? intent.getAction() : "";

        switch (action) {
            case "chat_message":
                // The thread id is preferred. When it is absent or empty, the sender's user id is
                // used instead. If both are empty, nothing happens.
                String threadId = BundleUtils.getStringExtraOrDefault(intent, "thread_id", "");
                if (TextUtils.isEmpty(threadId)) {
                    threadId = BundleUtils.getStringExtraOrDefault(intent, "sender_user_id", "");
                }
                if (!TextUtils.isEmpty(threadId)) {
                    // Replacing the activity's intent stops the same chat from being reopened when
                    // handleIntent(getIntent()) runs again after recreation. That empty intent
                    // then reaches the default branch below.
                    setIntent(new Intent());
                    pendingThreadId = threadId;
                    // Selecting tab 2 fires navigationListener, which reads pendingThreadId. When
                    // chat is disabled the item is absent, and the id stays pending.
                    if (bottomNavigation.getMenu().findItem(2) != null) {
                        bottomNavigation.setSelectedItemId(2);
                    }
                }
                break;
            case "notification":
                // Also reached from the toolbar notifications action, so both paths show the same
                // fragment.
                showNotifications();
                break;
            default:
                Timber.tag("MainActivity").w("handleIntent() unknown type = [" + intent + "]");
                break;
        }
    }

    private Toolbar createToolbar() {
        Toolbar tb = findViewById(R.id.toolbar);
        if (tb != null) {
            // Installed as the action bar only when the layout has a toolbar. The returned value
            // may be null, which onShowError checks.
            setSupportActionBar(tb);
        }
        return tb;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    private void showNotifications() {
        commitFragment(NotificationFragment.newInstance(), R.id.container, "NotificationFragment", true);
    }

    private void buildNavigationMenu() {
        Menu menu = bottomNavigation.getMenu();
        // Cleared first so that rebuilding the menu never duplicates items.
        menu.clear();

        GridConfig config = ConfigManager.getInstance().getGridConfig();
        // Without a loaded config, a default GridConfig decides the tabs through whatever its
        // getters return.
        if (config == null) {
            config = new GridConfig();
        }

        // Each tab is added only when its section exists and is enabled. Items appear in this
        // order, so training (id 3) is placed before chat (id 2). Tabs are therefore identified by
        // id, not by position.
        if (config.getDashboard()!=null && config.getDashboard().getEnabled()) {
            MenuUtil.addMenuItem(menu, 1, R.string.title_home, R.drawable.home);
        }

        if (config.getTraining()!=null && config.getTraining().getEnabled()) {
            MenuUtil.addMenuItem(menu, 3, R.string.title_training, R.drawable.training);
        }

        if (config.getChat()!=null && config.getChat().getEnabled()) {
            MenuUtil.addMenuItem(menu, 2, R.string.title_chat, R.drawable.chat);
        }

        if (config.getActivities()!=null && config.getActivities().getEnabled()) {
            MenuUtil.addMenuItem(menu, 4, R.string.title_activities, R.drawable.activities);
        }

        if (config.getProfile()!=null && config.getProfile().getEnabled()) {
            MenuUtil.addMenuItem(menu, 5, R.string.title_profile, R.drawable.profile);
        }

        if (config.getSchoolCalendar()!=null && config.getSchoolCalendar().getEnabled()) {
            MenuUtil.addMenuItem(menu, 6, R.string.title_school_calendar, R.drawable.school_calendar);
        }

        if (config.getAccessLog()!=null && config.getAccessLog().getEnabled()) {
            MenuUtil.addMenuItem(menu, 7, R.string.title_access_log, R.drawable.acessos);
        }

        if (config.getMoreOptions()!=null && config.getMoreOptions().getEnabled()) {
            MenuUtil.addMenuItem(menu, 8, R.string.title_more, R.drawable.more);
        }

        bottomNavigation.invalidate();

        // The badge shows the current chat unread count. setBadgeCount also returns early when the
        // chat item is missing.
        if(config.getChat()!=null && config.getChat().getEnabled()) {
            setBadgeCount(bottomNavigation, 2, ChatManager.getInstance().getUnreadCount());
        }
    }

    // item ids are the ones given to the menu in buildNavigationMenu()
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            item -> {
                // Remembered so setupBottomNavigation can restore the same tab. Returning true
                // marks the item selected, while false for an unknown id leaves the selection
                // unchanged.
                selectedItemId = item.getItemId();
                switch (item.getItemId()) {
                    case 2:
                        // A thread to open replaces the list even when the list is shown (no tag to match).
                        replaceFragment(ChatThreadsFragment.newInstance(pendingThreadId), R.id.container, pendingThreadId == null ? "ChatThreadsListFragment" : null);
                        // Consumed after one use, so a later tap on the chat tab shows the plain
                        // thread list.
                        pendingThreadId = null;
                        return true;
                    case 1:
                        // The home tab is a web page loaded from the API's dashboard URL.
                        replaceFragment(WebViewFragment.newInstance(UrlUtils.getApiUrl("dashboard"), R.string.app_name, true, true), R.id.container, "dashboard");
                        return true;
                    case 4:
                        replaceFragment(ActivitiesFragment.newInstance(), R.id.container, "ActivitiesFragment");
                        return true;
                    case 3:
                        replaceFragment(TrainingFragment.newInstance(), R.id.container, "TrainingFragment");
                        return true;
                    case 7:
                        replaceFragment(AccessLogFragment.newInstance(true), R.id.container, "AccessLogFragment");
                        return true;
                    case 5:
                        replaceFragment(ProfileFragment.newInstance(), R.id.container, "ProfileFragment");
                        return true;
                    case 6:
                        replaceFragment(SchoolCalendarFragment.newInstance(), R.id.container, "SchoolCalendarFragment");
                        return true;
                    case 8:
                        replaceFragment(MoreOptionsFragment.newInstance(), R.id.container, "MoreOptionsFragment");
                        return true;
                }
                return false;
            };

    private void setupBottomNavigation(BottomNavigationView navigation) {
        // The listener must be set before setSelectedItemId below, otherwise the initial selection
        // would load no fragment.
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        // labels are always shown
        navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            navigation.setElevation(12f);
        }

        if(navigation.getMenu().hasVisibleItems()) {
            // apply correct item selection
            int itemId = selectedItemId;
            // On a fresh start the id is -1 and not found, so the first item is used. For example,
            // a menu built as [1, 3, 2] selects 1.
            if(navigation.getMenu().findItem(selectedItemId)==null) {
                // select first available item
                itemId = navigation.getMenu().getItem(0).getItemId();
            }
            // Selecting fires navigationListener, which loads the tab's fragment into the
            // container.
            navigation.setSelectedItemId(itemId);
        }
    }

    @Override
    public void onShowLoading() {
        onBackPressed();
    }

    /**
     * Toggles the up arrow and the home icon together. The content and empty states switch it on
     * and off.
     */
    public void setHomeEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
            actionBar.setDisplayShowHomeEnabled(enabled);
        }
    }

    public void setBadgeCount(BottomNavigationView navigation, int itemId, int count) {
        // Ignored when the tab is absent, so a disabled section never gets a badge.
        if(navigation.getMenu().findItem(itemId)==null) return;

        com.google.android.material.badge.BadgeDrawable badge = navigation.getOrCreateBadge(itemId);
        // Counts of zero or below hide the badge, but the number is still stored.
        badge.setVisible(count>0);
        badge.setBackgroundColor(ColorUtils.getColorAttr(navigation.getContext(), 2));
        badge.setNumber(count);
    }

    @Override
    public void onShowContent() {
        if(bottomNavigation!=null) {
            // The content state hides the navigation bar and shows the up arrow, and onShowEmpty
            // reverses both.
            bottomNavigation.setVisibility(View.GONE);
            setHomeEnabled(true);
        }
    }

    @Override
    public void onPosition(int position) {
        // The callback may arrive off the main thread, so the view update is posted to it.
        runOnUiThread(() -> setBadgeCount(bottomNavigation, 2, position));
    }

    @Override
    public void onShowEmpty() {
        if(bottomNavigation!=null) {
            bottomNavigation.setVisibility(View.VISIBLE);
            setHomeEnabled(false);
        }
    }

    @Override
    public void onShowError(CharSequence error) {
        // toolbar may be null when the layout has no toolbar, as returned by createToolbar.
        if(toolbar!=null)
            toolbar.setTitle(error);
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window runs the normal back handling and resets the flag.
        if(backPressedOnce) {
            super.onBackPressed();
            backPressedOnce = false;
        } else {
            // Confirmation is needed only at the root. With fragments on the back stack, a single
            // press pops one.
            if(getSupportFragmentManager().getBackStackEntryCount()==0) {
                backPressedOnce = true;
                showSnackbar(findViewById(R.id.container), getText(R.string.back_again_to_exit));
                // The window closes after 5000 ms, and a later press asks again.
                new Handler().postDelayed(() -> backPressedOnce = false, 5000);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.tag("MainActivity").d("onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);
        // The content view must exist before the toolbar and navigation views are looked up.
        setContentView(R.layout.activity_main);

        toolbar = createToolbar();

        bottomNavigation = findViewById(R.id.navigation);
        // The menu is built before setupBottomNavigation so that it can pick an existing item to
        // select.
        buildNavigationMenu();
        setupBottomNavigation(bottomNavigation);

        // Runs last, after the listener is in place, so a chat intent's tab switch reaches
        // navigationListener.
        handleIntent(getIntent());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared before inflating so that repeated calls don't duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Timber.tag("MainActivity").d("onNewIntent() called with: intent = [" + intent + "]");
        super.onNewIntent(intent);
        // Handled like the launching intent. For example, tapping a chat_message notification
        // while this activity is open switches to the chat tab.
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_chat_users:
                commitFragment(ChatUsersFragment.newInstance(), R.id.container, "ChatUsersFragment", true);
                break;

            case android.R.id.home:
                // The up arrow goes straight to the default back handling and skips the
                // double-press check.
                super.onBackPressed();
                break;

            case R.id.action_notifications:
                showNotifications();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        ChatManager.getInstance().setUnreadListener(null);
        // The chat unread listener is removed while the activity is paused.
        NotificationManager.getInstance().registerCountListener(2, this);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_notifications);
        // The notifications item uses a custom action view, so its clicks are routed back to
        // onOptionsItemSelected by hand.
        FrameLayout action = (FrameLayout) item.getActionView();
        ImageView image = action.findViewById(R.id.menu_notifications_image);
        int unread = NotificationManager.getInstance().getUnreadCount();
        // A new badge is bound to the icon each time the menu is prepared, starting from the
        // current unread count.
        badge = createBadge(image, unread);
        action.setOnClickListener(v -> onOptionsItemSelected(item));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatManager.getInstance().setUnreadListener(this);
        NotificationManager.getInstance().registerCountListener(1, this);
        // Pushes the current chat count right away so the badge is correct on return, without
        // waiting for a change.
        ChatManager.getInstance().notifyUnreadCount();
    }

    @Override
    public void onRefresh(int unreadCount, boolean isActive) {
        runOnUiThread(() -> {
            if (badge != null) {
                // Negative counts are shown as 0.
                badge.setBadgeNumber(Math.max(unreadCount, 0));
            }
        });
    }
}
