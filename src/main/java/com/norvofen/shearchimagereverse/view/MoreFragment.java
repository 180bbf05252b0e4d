/*
 * Menu screen. The MenuPresenter supplies the list adapter and the version text, and each menu
 * click type becomes a share, a feedback action or a link opened through IntentUtils. The menu is
 * rebuilt whenever the presenter reports an ads-state change or a subscription event. An error on
 * that merged stream is shown as a toast and ends the stream.
 */
package com.norvofen.shearchimagereverse.view;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.manager.MenuItem;
import com.norvofen.shearchimagereverse.manager.Singleton;
import com.norvofen.shearchimagereverse.c.MenuPresenter;
import com.norvofen.shearchimagereverse.c.e.MoreAdapter;
import com.norvofen.shearchimagereverse.util.IntentUtils;
import com.norvofen.shearchimagereverse.util.ShareUtils;

public class MoreFragment extends BaseFragmentRx<MenuPresenter> {

    RecyclerView recyclerView;

    TextView appVersionTv;

    /**
     * Takes no arguments; the presenter gets the activity from createPresenter instead.
     */
    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.more_layout;
    }

    @Override
    protected void observeMessages() {
        super.observeMessages();
        // Each emission sets a new adapter on the list, so a rebuilt menu replaces the old rows
        // entirely.
        addDisposable(presenter.getMenuAdapterSource().subscribe(new Consumer<MoreAdapter>() {
            @Override
            public void accept(MoreAdapter moreAdapter) throws Exception {
                recyclerView.setAdapter(moreAdapter);
            }
        }));
        addDisposable(presenter.observeMenuClicks().subscribe(new Consumer<MenuItem.MenuItemType>() {
            @Override
            public void accept(MenuItem.MenuItemType menuItemType) throws Exception {
                // Each type maps to one action. A type with no case here does nothing.
                switch (menuItemType) {
                    case SAY_ABOUT_APP:
                        ShareUtils.shareApp(getActivity());
                        break;
                    case ASK_DEVELOPER:
                        ShareUtils.sendFeedback(getActivity());
                        break;
                    case VERSUS_APP:
                        IntentUtils.openUrl(getActivity(), "https://play.google.com/store/apps/developer?id=ExampleDeveloper");
                        break;
                    case VK_DATING_APP:
                        IntentUtils.openUrl(getActivity(), "https://play.google.com/store/apps/details?id=com.example.datingapp");
                        break;
                        case FACE_SHERLOCK_WEB_APP:
                        IntentUtils.openUrl(getActivity(), "https://websearch.example/");
                        break;
                    case APPSMOTOR_FACEBOOK_GROUP:
                        // Tries the app link first. When openUrlIntent returns false, the web
                        // address with the same id is opened instead.
                        if (!IntentUtils.openUrlIntent(getActivity(), "fb://group/000000000000000", false)) {
                            IntentUtils.openUrl(getActivity(), "https://www.facebook.com/groups/000000000000000");
                        }
                        break;
                    case APPSMOTOR_INSTAGRAM:
                        IntentUtils.openInstagramProfile(getActivity(), "example_profile");
                        break;
                }
            }
        }));
        addDisposable(presenter.getVersionText().subscribe(new Consumer<String>() {
            @Override
            public void accept(String version) throws Exception {
                appVersionTv.setText(version);

            }
        }));
        // Either source triggers buildMenu. Because the streams are merged, the first error from
        // either one ends both subscriptions.
        addDisposable(Observable.merge(presenter.getAdsState(), presenter.getAdsSubscription()).subscribe(new Consumer<Singleton>() {
            @Override
            public void accept(Singleton singleton) throws Exception {
                MoreFragment.this.presenter.buildMenu();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast(throwable.getMessage());
            }
        }));
    }

    @Override
    protected MenuPresenter createPresenter() {
        // Safe to pass the activity here because createPresenter runs inside onCreateView, while
        // the fragment is attached.
        return new MenuPresenter(getActivity());
    }
}
