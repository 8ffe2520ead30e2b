/*
 * Screen that lists WiFi hotspots from WifiListPresenter in a RecyclerView, drives a RipplingView
 * status header, and tracks device WiFi state through a broadcast receiver that is registered in
 * initData and unregistered in onDestroy. Presenter results arrive through showWifiItems, which
 * refills the list, updates the header and toggles an empty view inflated on first need. A second
 * stub covers the WiFi-off state. startConnect begins a connection attempt by binding the item and
 * arming a timeout. Broadcasts then lead to onWifiConnected or handleWrongPassword; if the timeout
 * is not cleared first, it calls onConnectFailed.
 */
package com.jm.jiedian.activities.wifi;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jm.jiedian.R;
import com.jm.jiedian.activities.wifi.adapter2.WiFiItemAdapter;
import com.jm.jiedian.pojo.WiFiItemInfo;
import com.jm.jiedian.widget.RipplingView;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.tools.WifiUtils;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wifi连接
 */
@RouterRule("sharepower://page/wifi_main")
public class WiFiMainActivity extends BaseActivity implements WifiListView{
    private static final String TAG = "hongc";
    private View backView;

    private RipplingView ripplingView;
    /**
     * showWifiItems clears and refills this same list object instead of replacing it, then
     * notifies the adapter that was given it in initData.
     */
    private List<WiFiItemInfo> wifiList = new ArrayList<>();
    private WiFiItemAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout wifiEnabledLayout;
    private FrameLayout container;
    /**
     * Both stubs stay null until first needed, so a non-null value means that stub is already
     * inflated. After inflation, ViewStub forwards setVisibility to the inflated layout, which is
     * why the stub references are kept.
     */
    private ViewStub emptyViewStub;
    private ViewStub disabledViewStub;

    private SwipeRefreshLayout refreshLayout;
    private WiFiStateReceiver stateReceiver;
    /**
     * Holds the last NetworkInfo from a network-state broadcast. While it is still null,
     * refreshStatusText skips the hotspot-count header.
     */
    private NetworkInfo networkInfo;

    /**
     * onConnectFailed copies its argument into this flag. When refreshStatusText finds it false,
     * it shows the connected SSID once and sets the flag back to true.
     */
    private boolean firstLoad = true;

    /**
     * startConnect posts this with a 35 * 1000 = 35000 ms delay, and removeTimeoutCallback removes
     * it. If it fires, the attempt counts as failed with true passed on, which leaves firstLoad
     * true.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onConnectFailed(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_main;
    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }

    /**
     * Every getPresenter() cast to WifiListPresenter in this class depends on this returning a
     * WifiListPresenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return createWifiListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initData() {
        // The views are looked up before the receiver is registered on the last line, because the
        // receiver's callbacks use adapter, ripplingView, backView and refreshLayout.
        container = (FrameLayout) findViewById(R.id.layout_container);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        wifiEnabledLayout = (LinearLayout) findViewById(R.id.layout_wifi_enabled);
        recyclerView = (RecyclerView) findViewById(R.id.rc_wifi_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WiFiItemAdapter(wifiList);
        recyclerView.setAdapter(adapter);
        ripplingView = (RipplingView) findViewById(R.id.wifi_rippling_view);

        initExtra();

        backView = findView(R.id.iv_back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupRefreshListener();
        registerWifiReceiver();

    }

    /**
     * Pull-to-refresh calls searchWifi with false, while the empty-view button and the receiver
     * pass true; the spinner is stopped again in showWifiItems.
     */
    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((WifiListPresenter)getPresenter()).searchWifi(false);
            }
        });
    }

    public WifiListPresenter createWifiListPresenter() {
        return new WifiListPresenter();
    }

    @Override
    public void showWifiItems(List<WiFiItemInfo> wifiItemInfoList) {
        // Loading and the refresh spinner stop whenever a list arrives, an empty one included.
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        wifiList.clear();
        wifiList.addAll(wifiItemInfoList);
        adapter.notifyDataSetChanged();
        refreshStatusText();
        boolean empty = wifiList.size() <= 0;
        updateEmptyView(empty);
    }

    private void updateEmptyView(boolean empty) {

        // The first empty result inflates the stub and wires its retry button; later calls only
        // toggle its visibility.
        if (empty && emptyViewStub == null) {
            emptyViewStub = (ViewStub) findViewById(R.id.layout_wifi_empty_data);
            emptyViewStub.inflate();
            final Button btnRefresh = (Button) findViewById(R.id.btn_refresh_wifi);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the loading indicator first; the next showWifiItems hides it.
                    showLoading();
                    ((WifiListPresenter)getPresenter()).searchWifi(true);
                }
            });
        }

        if (emptyViewStub != null) {
            emptyViewStub.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (empty) {
            ToastUtils.show("暂无WiFi数据");
        }
        // The refresh layout is hidden while the empty view shows and shown otherwise; an empty
        // list also triggers the toast above on every call.
        refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * When firstLoad is false, the header shows the currently connected SSID with status 4 and the
     * flag resets. After that, the hotspot count text with status 1 appears only if a network
     * broadcast has been seen, the network is not connected and no item is bound. Example:
     * onConnectFailed(false) followed by a list arrival shows the SSID once, then the count text
     * if still disconnected.
     */
    private void refreshStatusText() {
        if (!firstLoad) {
            ripplingView.setText(WifiUtils.getConnectedSsid(getContext()));
            ripplingView.setStatus(4, false);
            firstLoad = true;
        }
        if (networkInfo == null || networkInfo.isConnected()) {
            return;
        }
        if (adapter == null || adapter.isWifiBound()) {
            return;
        }
        ripplingView.setText(((WifiListPresenter)getPresenter()).getHotspotCountText());
        ripplingView.setStatus(1, false);
    }

    /**
     * The enabled layout stays hidden until showWifiEnabled runs on a WIFI_STATE_ENABLED
     * broadcast; the stub's button asks WifiUtils to turn WiFi on.
     */
    public void showWifiDisabled() {
        if (wifiEnabledLayout != null) {
            wifiEnabledLayout.setVisibility(View.GONE);
        }

        if (disabledViewStub == null) {
            disabledViewStub = (ViewStub) findViewById(R.id.layout_wifi_disabled);
            disabledViewStub.inflate();
            final Button btnOpenWifi = (Button) findViewById(R.id.btn_open_wifi);
            btnOpenWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WifiUtils.setWifiEnabled2(getContext(), true);
                }
            });
        }
        // Runs on every call, so repeated disabled broadcasts just keep the stub visible.
        disabledViewStub.setVisibility(View.VISIBLE);
    }


    public void showWifiEnabled() {
        if (wifiEnabledLayout != null) {
            wifiEnabledLayout.setVisibility(View.VISIBLE);
        }

        // Before the first disabled broadcast the stub was never inflated, so there is nothing to
        // hide.
        if (disabledViewStub != null) {
            disabledViewStub.setVisibility(View.GONE);
        }

    }

    /**
     * Forwards to the presenter's reportWifiConnection. onWifiConnected passes milliseconds
     * divided by 1000 as a string for index, which drops the sub-second part.
     */
    public void connectWifi(String index, final WiFiItemInfo wifiItemInfo, boolean finish) {
      ((WifiListPresenter)getPresenter()).reportWifiConnection(index, wifiItemInfo, finish);
    }

    private void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Wifi state drives the enabled and disabled views, supplicant state carries
        // authentication errors, and network state carries connection progress.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        stateReceiver = new WiFiStateReceiver();
        // Registered on the activity's Context, so onDestroy has to unregister it; the null check
        // in unregisterWifiReceiver covers the case where initData never ran.
        registerReceiver(stateReceiver, intentFilter);
    }

    private void unregisterWifiReceiver() {
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
    }

    /**
     * Only a bound item whose data came from the server is recorded. The presenter saves it as
     * invalid, and a JSON snapshot with bssid, ssid, pwd, key_index and a seconds timestamp is
     * stored in the "user" preferences. It neither unbinds the item nor clears the timeout.
     */
    public void handleWrongPassword() {
        if (adapter == null) {
            return;
        }
        WiFiItemInfo boundWifi = adapter.getBoundWifi();
        if (boundWifi != null && boundWifi.isFromServer()) {
            //保存密码不正确的wifi
            ((WifiListPresenter)getPresenter()).saveInvalidWifi(boundWifi);
            JSONObject object = new JSONObject();
            try {
                object.put("bssid", boundWifi.bssid);
                object.put("ssid", boundWifi.ssid);
                object.put("pwd", boundWifi.pwd);
                object.put("key_index", boundWifi.key_index);
                object.put("time", System.currentTimeMillis() / 1000 + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SharedPreferencesHelper.getInstance().put("user"
                    , "KEY_WIFI_PWD_NOT_CORRECT", object.toString());
        }
    }

    /**
     * Binding the item makes adapter.getBoundWifi and isWifiBound reflect this attempt until
     * onWifiConnected or onConnectFailed unbinds it.
     */
    public void startConnect(WiFiItemInfo wifiItemInfo) {
        if (wifiItemInfo == null) {
            return;
        }

        if (adapter != null) {
            adapter.bindWifi(wifiItemInfo);
        }

        ripplingView.setStatus(2, false);

        // Each call posts another timeout without removing an earlier one; removeCallbacks later
        // drops every pending post of this Runnable at once.
        backView.postDelayed(connectTimeoutTask, 35 * 1000);

        // After 200 ms the presenter re-shows the list so the bound item can be redrawn.
        backView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((WifiListPresenter)getPresenter()).showWifiList();
            }
        }, 200);
    }

    /**
     * Shows a toast, stores the flag, clears the binding and the timeout, then asks the presenter
     * to re-show the list. Passing false makes the next refreshStatusText show the connected SSID.
     */
    public void onConnectFailed(boolean pendingRequest) {
        ToastUtils.show("密码错误或 WiFi 信号弱，请再次尝试");
        this.firstLoad = pendingRequest;

        if (adapter != null) {
            adapter.unbindWifi();
        }
        removeTimeoutCallback();
        ((WifiListPresenter)getPresenter()).showWifiList();
    }

    public void onWifiConnected(String ssid) {

        // normalizeSsid returns "" for null or unknown names, so those broadcasts stop here.
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        // With no items yet, a fresh search runs after 2000 ms under a loading indicator;
        // otherwise the current list is just re-shown.
        if (adapter != null && adapter.getItemCount() < 1) {
            showLoading();
            backView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((WifiListPresenter)getPresenter()).searchWifi(true);
                }
            }, 2000);
        }else {
            ((WifiListPresenter)getPresenter()).showWifiList();
        }

        removeTimeoutCallback();

        ripplingView.setStatus(4, true);
        ripplingView.setText(ssid);

        // Read before unbindWifi at the end of this method clears the binding, so the delayed task
        // below still sees the item.
        final WiFiItemInfo boundWifi = adapter.getBoundWifi();
        backView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((WifiListPresenter)getPresenter()).removeAllInvalidWifi();
                ((WifiListPresenter)getPresenter()).retryPendingReport();
                // Runs after invalid entries are cleared and pending reports retried; only an item
                // with a non-empty key_index is reported, with finish set to true.
                if ((boundWifi != null) && !TextUtils.isEmpty(boundWifi.key_index)) {
                    connectWifi(System.currentTimeMillis() / 1000 + "",
                            boundWifi, true);
                }
            }
        }, 2 * 1000);

        if (adapter != null) {
            adapter.unbindWifi();
        }
    }

    /**
     * Example: "\"Cafe\"" becomes Cafe, null becomes "", and any value containing "unknown ssid"
     * becomes "".
     */
    private String normalizeSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            ssid = "";
        }
        if (ssid.contains("unknown ssid")) {
            // 防止 &unknown ssid&
            return "";
        }
        return ssid.replaceAll("\"", "");
    }

    public class WiFiStateReceiver extends BroadcastReceiver {

        @TargetApi(17)
        @Override
        public void onReceive(Context context, Intent intent) {
            // One intent can match several branches below. EXTRA_WIFI_STATE defaults to -1, so
            // intents without it match neither state branch.
            if (intent == null) {
                return;
            }
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);

            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                showWifiDisabled();
                Log.i(TAG, wifiState + "---> WIFI_STATE_DISABLED");
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                Log.i(TAG, wifiState + "---> WIFI_STATE_ENABLED");
                showWifiEnabled();
            }

            // The -1000 default means an intent with no supplicant error extra never matches
            // ERROR_AUTHENTICATING.
            if (TextUtils.equals(intent.getAction(), WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) &&
                    intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1000)
                            == WifiManager.ERROR_AUTHENTICATING) {
                Log.i(TAG, "##################################################################: 密码错误");
                handleWrongPassword();
            }

            if (TextUtils.equals(intent.getAction(), WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    return;
                }
                // Stored before refreshStatusText reads it, so the header sees this broadcast's
                // state.
                WiFiMainActivity.this.networkInfo = info;
                refreshStatusText();

                if (info.isConnected()) {
                    String ssid = normalizeSsid(info.getExtraInfo());
                    onWifiConnected(ssid);
                }

                // Each broadcast that reports neither connected nor connecting while the list is
                // empty starts another search.
                if (!info.isConnectedOrConnecting() && adapter != null && adapter.getItemCount() < 1) {
                    ((WifiListPresenter)getPresenter()).searchWifi(true);
                }

                // Debug-only logging of the flags and detailed state; it does not change
                // behaviour.
                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    Log.i(TAG, "---------------   ----------->isAvailable: " + info.isAvailable());
                    Log.i(TAG, "---------------   ----------->isConnected: " + info.isConnected());
                    Log.i(TAG, "---------------   ----------->isConnectedOrConnecting: " + info
                            .isConnectedOrConnecting());
                    Log.i(TAG, "---------------   ----------->isFailover: " + info.isFailover());
                    Log.i(TAG, "---------------   ----------->isRoaming: " + info.isRoaming());

                    NetworkInfo.DetailedState detailedState = info.getDetailedState();
                    String ssid = WifiUtils.getSsid(WiFiMainActivity.this);
                    if (detailedState == NetworkInfo.DetailedState.IDLE) {
                        Log.i(TAG, ssid + "--**-> IDLE");
                    } else if (detailedState == NetworkInfo.DetailedState.SCANNING) {
                        Log.i(TAG, ssid + "--**-> SCANNING");
                    } else if (detailedState == NetworkInfo.DetailedState.CONNECTING) {
                        Log.i(TAG, ssid + "--**-> CONNECTING");
                    } else if (detailedState == NetworkInfo.DetailedState.AUTHENTICATING) {
                        Log.i(TAG, ssid + "--**-> AUTHENTICATING");
                    } else if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        Log.i(TAG, ssid + "--**-> OBTAINING_IPADDR");
                    } else if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
                        Log.i(TAG, ssid + "--**-> CONNECTED");
                    } else if (detailedState == NetworkInfo.DetailedState.SUSPENDED) {
                        Log.i(TAG, ssid + "--**-> SUSPENDED");
                    } else if (detailedState == NetworkInfo.DetailedState.DISCONNECTING) {
                        Log.i(TAG, ssid + "--**-> DISCONNECTING");
                    } else if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                        Log.i(TAG, ssid + "--**-> DISCONNECTED");
                    } else if (detailedState == NetworkInfo.DetailedState.FAILED) {
                        Log.i(TAG, ssid + "--**-> FAILED");
                    } else if (detailedState == NetworkInfo.DetailedState.BLOCKED) {
                        Log.i(TAG, ssid + "--**-> BLOCKED");
                    } else if (detailedState == NetworkInfo.DetailedState.VERIFYING_POOR_LINK) {
                        Log.i(TAG, ssid + "--**-> VERIFYING_POOR_LINK");
                    } else if (detailedState == NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK) {
                        Log.i(TAG, ssid + "--**-> CAPTIVE_PORTAL_CHECK");
                    }
                }
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The timeout is removed and the receiver unregistered before super, so neither reaches
        // this screen after it is destroyed.
        removeTimeoutCallback();
        unregisterWifiReceiver();
        super.onDestroy();

    }

    /**
     * backView is null before initData, hence the check; removeCallbacks drops every pending post
     * of the timeout task.
     */
    private void removeTimeoutCallback() {
        if (backView != null) {
            backView.removeCallbacks(connectTimeoutTask);
        }
    }

    private void initExtra() {

    }
}
