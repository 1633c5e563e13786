/*
 * Settings screen. It lists five fixed menu rows through a SimpleAdapter, opens the system-check
 * and about screens from two of them, and handles back and sign-out. ButterKnife.bind runs after
 * setContentView, because it looks up views in the inflated layout, and before btn_sign_out is
 * used.
 */
package com.seltenia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltenia.app.R;
import com.seltenia.app.cache.BPUserCacheInst;
import com.seltenia.app.util.BPDeviceUtil;
import com.caldemex.common.log4j.EX_SLF_LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class MySettingActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    protected ImageView iv_back;

    @BindView(R.id.btn_sign_out)
    protected Button btn_sign_out;

    private final Logger logger = EX_SLF_LogUtil.getAppLooger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        ButterKnife.bind(this);
        // Replaces the debouncing listener the binding just set on this button with the activity
        // itself, so sign-out clicks reach onClick directly.
        btn_sign_out.setOnClickListener(this);
        //设置菜单
        getMenu();
    }

    /**
     * 设置菜单
     */
    private void getMenu() {
        ListView listView = (ListView) findViewById(R.id.list_item);
        List<Map<String, String>> list = new ArrayList<>();
        // The order of this array fixes the positions handled in onItemClick: index 2 is system
        // check and index 4 is about.
        String menus[] = {"账户与安全", "课前提醒设置","系统检测","清除缓存", "关于"};

        for (int i = 0; i < menus.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("menu_text", menus[i]);
            // Only the about row gets a version entry; the other rows have no value for that key,
            // so SimpleAdapter leaves their right_tv empty.
            if(menus[i].equals("关于")) {
                map.put("version", BPDeviceUtil.getVersionName());
            }
            list.add(map);
        }

        // from[i] maps to to[i]: menu_text goes to the menu_text view, and version goes to
        // right_tv.
        String from[] = {"menu_text","version"};
        int to[] = {R.id.menu_text,R.id.right_tv};
        SimpleAdapter adapter = new SimpleAdapter(
                this, list, R.layout.item_setting_menu, from, to);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Positions match the menus array; for example,
                                                // tapping the last row (position 4) opens
                                                // BPAboutActivity.
                                                switch (position) {
                                                    case 0:
                                                        break;
                                                    case 1:
                                                        break;
                                                    case 2:
                                                        startActivity(new Intent(MySettingActivity.this, BPSystemCheckActivity.class));
                                                        break;
                                                    case 3:
                                                        break;
                                                    case 4:
                                                        startActivity(new Intent(MySettingActivity.this, BPAboutActivity.class));
                                                        break;
                                                }
                                            }
                                        }
        );
    }

    @Override
    @OnClick({R.id.iv_back, R.id.btn_sign_out})
    public void onClick(View view) {
        // Receives clicks from the back button through the binding's listener and from sign-out
        // through the listener set in onCreate.
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_sign_out:
                //退出登录
                BPUserCacheInst.INSTANCE.logout();
                //返回登录页面
                Intent intent = new Intent();
                // NEW_TASK with CLEAR_TASK finishes every activity in the current task, so Back
                // from the login screen cannot return to settings or any screen behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(MySettingActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

}
