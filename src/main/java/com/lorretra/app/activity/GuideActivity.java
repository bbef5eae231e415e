/*
 * Runs a paged setup guide in a ViewFlipper in which the next button moves forward and
 * currentItemIndex mirrors the shown page. On page index 3 it starts a background search that
 * polls CacheUtil.SEARCH_DEVICE_SET once a second until it is non-empty or the timeout runs out.
 * After a 2 second delay, the result page shows either a checkable list of found devices or a
 * prompt to go back. Ticked devices are then saved, registered with the application and queried,
 * after which data is uploaded and GateWayActivity starts. The isNext field blocks the button
 * while a search runs.
 */
package com.lorretra.app.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.lorretra.app.adapter.AddDevicesAdapter;
import com.lorretra.app.item.DevItem;
import com.lorretra.app.light.BaseActivity;
import com.lorretra.app.light.MainApplication;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;
import com.lorretra.app.util.CachedThreadPool;
import com.lorretra.app.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected static final String TAG = "GuideActivity";
    ViewFlipper viewFlipper;
    Button next;
    View img;
    /**
     * Starts at 0 and changes only in showNext and showPrev, each time the flipper actually moves,
     * so it keeps matching the displayed child.
     */
    int currentItemIndex;
    ImageView guid_img;
    List<DevItem> devItemAddList;
    AddDevicesAdapter addDevicesAdapter;
    ListView add_device_info_listview;

    private RelativeLayout guide_rl = null;

    /**
     * Set false when a search starts and back to true only inside the delayed runnables in
     * showResult, so taps on next do nothing in between.
     */
    private boolean isNext = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        enableLeftButton().setBackgroundResource(R.drawable.selector_guide_back_btn);
        devItemAddList = new ArrayList<DevItem>();

        viewFlipper = (ViewFlipper) findViewById(R.id.guide_layout);

        add_device_info_listview = (ListView) findViewById(R.id.add_device_info_listview);
        add_device_info_listview.setOnItemClickListener(this);

        // The result layout holds both the image and the next button, so they are looked up inside
        // it rather than in the whole content view.
        layout = (RelativeLayout) findViewById(R.id.result_layout);
        img = layout.findViewById(R.id.guid_img);

        next = (Button) layout.findViewById(R.id.next);

        guide_rl = (RelativeLayout) findViewById(R.id.guide_rl);

        setPageTitle(getString(R.string.string_guide_title));

        cacheUtil.cleanSearchDeviceData();
    }

    /**
     * Does nothing on the last page, so the index can never pass getChildCount() - 1.
     */
    private void showNext() {
        if (currentItemIndex < viewFlipper.getChildCount() - 1) {
            viewFlipper.setInAnimation(GuideActivity.this, R.anim.in_rightleft);// 设置进入动画
            viewFlipper.setOutAnimation(GuideActivity.this, R.anim.out_rightleft);// 设置离开动画
            viewFlipper.showNext();
            currentItemIndex++;
        }
    }

    /**
     * Rebuilds the list from the shared search set and creates a new adapter each time; list order
     * follows the set's iteration order.
     */
    private void loadSearchDevices() {
        devItemAddList.clear();
        devItemAddList.addAll(CacheUtil.SEARCH_DEVICE_SET);
        addDevicesAdapter = new AddDevicesAdapter(GuideActivity.this, devItemAddList);
        add_device_info_listview.setAdapter(addDevicesAdapter);
    }

    /**
     * Does nothing at index 0, so repeated calls stop at the first page.
     */
    private void showPrev() {
        if (currentItemIndex > 0) {
            viewFlipper.setInAnimation(GuideActivity.this, R.anim.in_leftright);// 设置进入动画
            viewFlipper.setOutAnimation(GuideActivity.this, R.anim.out_leftright);// 设置离开动画
            viewFlipper.showPrevious();
            currentItemIndex--;
        }
    }

    RelativeLayout layout;

    @Override
    public void onClick(View v) {
        // The base handler runs first, then this switch handles this screen's own buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                nextLogic();
                break;
            case R.id.back:
                // Result code 1 is reported to the caller before closing.
                setResult(1);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * showNext runs before the label is read, so every tap first tries to advance. On the
     * no-result page the label is the previous-step text, and four showPrev calls step back. For
     * example, index 4 becomes 0 when 4 is the last page; otherwise showNext first moves to 5, and
     * the four steps end on 1.
     */
    private void nextLogic() {
        if (isNext) {
            showNext();
            String btnText = next.getText().toString();
            // The match depends on the exact label text set by showResult.
            if (btnText.equals("<< " + getString(R.string.string_prev_step))) {
                showPrev();
                showPrev();
                showPrev();
                showPrev();
                next.setText(getString(R.string.string_next_step));
            } else if (btnText.equals(getString(R.string.string_add_step))) {
                // Fetched once, before anything is added; it feeds both the count check and the
                // default-gateway decision below.
                List<DevItem> devItemList = mainApplication.getDeviceInfo(false);
                int len = 0;
                if (devItemAddList != null) {
                    len = devItemList == null ? 0 : devItemList.size();
                    for (DevItem devItem : devItemAddList) {
                        if (devItem.isAddCheck()) len++;
                    }
                }
                // Saved devices (none when the saved list is null) plus the ticked found ones.
                if (len <= 10) {
                    // This local shadows the field, so the field stays true; the loop stops at the
                    // first save that returns false, before that device is added and queried.
                    boolean isNext = true;
                    for (int i = 0; i < devItemAddList.size(); i++) {
                        DevItem devItem = devItemAddList.get(i);
                        if (devItem.isAddCheck()) {
                            isNext = saveDevice(devItem);
                            if (!isNext) {
                                break;
                            }
                            mainApplication.addUserDevice(devItem);
                            commUtil.requestNetStatusForChild(devItem);
                            // A ticked device becomes default gateway only when the list fetched
                            // above held exactly one entry. When that list is null or empty, the
                            // code reloads with getDeviceInfo(true) and calls initSetDefaultGate
                            // after the upload instead.
                            if (devItemList != null && devItemList.size() == 1) {
                                // 设置默认网关
                                CacheUtil.getInstance().setDefautGate(devItem);
                                Log.i(TAG, "设置默认网关为2:" + devItem.getDevSn());
                                devItem.setDefaultGate(true);
                                mainApplication.saveIsSetDefaultGate(devItem.getDevSn());
                            }
                        }
                    }
                    // Also true when nothing was ticked, so the upload and the move to
                    // GateWayActivity still happen.
                    if (isNext) {
                        MainApplication.IS_UPLOAD_DATA = true;
                        mainApplication.saveIsUpload(false);
                        mainApplication.submitLocalUserData();
                        // Blocks the calling thread for 500 ms between submitting the data and
                        // reloading device info.
                        Tools.sleep(500);
                        if (devItemList == null || devItemList.size() == 0) {
                            mainApplication.getDeviceInfo(true);
                            mainApplication.initSetDefaultGate();
                        }
                        startActivityForResult(GateWayActivity.class);
                        finish();
                    }
                } else {
                    makeShortText("最多只能添加" + 10 + "个网关");
                }
            } else if (currentItemIndex == 3) {
                isNext = false;
                // With a timeout of 10, search gives up after about 11 seconds (see search).
                startSearch(10);
            }
        }
    }

    /**
     * Called from the pool thread. The view changes are posted through handler with a 2 second
     * delay rather than made here; if handler is null, nothing is posted and isNext stays false.
     */
    private void showResult(final boolean hasGate) {
        // When something is found, the hint image and guide area are hidden and the label becomes
        // the add text that nextLogic checks for. Otherwise both are shown with the previous-step
        // label.
        if (hasGate) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isNext = true;
                        showNext();
                        loadSearchDevices();
                        img.setVisibility(View.GONE);
                        guide_rl.setVisibility(View.GONE);
                        next.setText(getString(R.string.string_add_step));
                    }
                }, 2000);
            }
        } else {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isNext = true;
                        showNext();
                        img.setVisibility(View.VISIBLE);
                        guide_rl.setVisibility(View.VISIBLE);
                        next.setText("<< " + getString(R.string.string_prev_step));
                    }
                }, 2000);
            }
        }
    }

    /**
     * Runs the blocking poll in search on CachedThreadPool so its one-second sleeps stay off the
     * calling thread.
     */
    private void startSearch(final int timeOut) {
        CachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                showResult(search(timeOut));
            }
        });
    }

    /**
     * Worked example with timeOut 10: each empty check sleeps 1 s and decrements the counter.
     * After 11 empty checks the counter reaches -1, and the method stops the animation and returns
     * false. It returns true as soon as the set holds anything, without stopping the animation
     * here.
     */
    private boolean search(final int timeOut) {
        int time = timeOut;
        // Reads the image on the page at currentItemIndex (3 when called from nextLogic); its
        // drawable must be an AnimationDrawable or the cast throws.
        guid_img = (ImageView) viewFlipper.getChildAt(currentItemIndex).findViewById(R.id.guid_img);
        final AnimationDrawable animationDrawable = (AnimationDrawable) guid_img.getDrawable();
        // This runs on the pool, so the animation is started and stopped on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        while (CacheUtil.SEARCH_DEVICE_SET.size() <= 0) {
            Tools.sleep(1000);
            time--;
            if (time < 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.stop();
                    }
                });
                return false;
            }
        }
        return true;
    }

    /**
     * Flips the tick on the tapped device. This is the flag nextLogic counts and uses to decide
     * which devices to save.
     */
    public void updateUi(int position) {
        DevItem devItem = addDevicesAdapter.getItem(position);
        boolean isCheck = devItem.isAddCheck();
        devItem.setAddCheck(!isCheck);
        addDevicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        updateUi(position);
    }
}
