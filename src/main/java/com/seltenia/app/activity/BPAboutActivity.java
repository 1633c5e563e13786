/*
 * Shows the About screen as a four-row list of version info, an about page, the user agreement and
 * the privacy policy. Only the version row shows a right-hand value, the current version name.
 * Tapping the last three rows opens BPWebViewActivity with a fixed URL. The back icon, bound
 * through ButterKnife, closes the screen. The remaining base-class hooks are left empty.
 */
package com.seltenia.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltenia.app.R;
import com.seltenia.app.util.BPDeviceUtil;
import com.caldemex.common.base.EXBaseActivity;
import com.caldemex.common.network.common.EXNetError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BPAboutActivity extends EXBaseActivity {

    @BindView(R.id.iv_back)
    protected ImageView iv_back;

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // ButterKnife finds iv_back in the window's view tree, so the layout must already be set
        // when this line runs.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_bp_about;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        getMenu();
    }

    /**
     * Builds one map per label and binds "menu_text" and "version" to the row's two text views.
     * Only the first row gets a "version" key, so SimpleAdapter shows an empty string in right_tv
     * for the other three.
     */
    private void getMenu(){
        ListView listView = findViewById(R.id.list_item);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The click switch below goes by position, so reordering or inserting labels here changes
        // which page each row opens.
        String[] setting = {"版本信息","关于书戏", "用户协议", "隐私政策"};
        for(int i = 0; i <setting.length; i++){
            Map<String, Object> map = new HashMap<>();
            map.put("menu_text", setting[i]);
            if(setting[i].equals("版本信息")){
                map.put("version", BPDeviceUtil.getVersionName());
            }
            list.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_setting_menu, new String[] {"menu_text", "version"}, new int[] { R.id.menu_text, R.id.right_tv});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position){
                    // The version row has no action; it only displays the version.
                    case 0:
                        break;
                    case 1:
                        Intent intent_display = new Intent(BPAboutActivity.this, BPWebViewActivity.class);
                        // BPWebViewActivity reads the page to load from the "INTENT_KEY_URL"
                        // extra, and the same key is used for all three pages.
                        intent_display.putExtra("INTENT_KEY_URL",
                                "http://www.app.example/article.php?AId=21");
                        startActivity(intent_display);
                        break;
                    case 2:
                        Intent intent_agreement = new Intent(BPAboutActivity.this, BPWebViewActivity.class);
                        intent_agreement.putExtra("INTENT_KEY_URL",
                                "https://cdn.app.example/apps/android/agreement.html");
                        startActivity(intent_agreement);
                        break;
                    case 3:
                        Intent intent_privacy = new Intent(BPAboutActivity.this, BPWebViewActivity.class);
                        intent_privacy.putExtra("INTENT_KEY_URL",
                                "https://cdn.app.example/apps/android/privacy_policy.html");
                        startActivity(intent_privacy);
                        break;
                }
            }
        });
    }

    @Override
    public void onNetError(EXNetError error) {

    }

    @Override
    public boolean isShowLoading() {
        return false;
    }

    @Override
    public void setProhibitPublicLoading(boolean prohibitPublicLoading) {

    }

    /**
     * The switch lets more click targets be added to the annotation later; for now only the back
     * icon finishes the activity.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
