/*
 * Base for the app's screens. onCreate registers the activity in ActivityStack, sets the layout
 * when getLayoutId is nonzero, then calls initData, initView and initListener in that order, so
 * data is ready when views are built. onDestroy removes the activity from the stack again, and
 * onResume and onPause report to MobclickAgent.
 */
package com.valvato.miyan.module.others.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.module.MainActivity;
import com.valvato.miyan.module.myself.activity.MineLoginNormal;
import com.valvato.miyan.module.others.util.ActivityStack;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        int layoutId = getLayoutId();
        // A subclass that returns 0 gets no content view from here.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initData();
        initView();
        initListener();
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化布局
     */
    protected abstract void initView();

    /**
     * 初始化监听事件
     */
    protected abstract void initListener();

    /**
     * token时间过期判断或者是第一次登陆
     */
    protected void redirectByLogin(){
        String token = MApplication.sharedUtil.getString("token", "");
        String expireTime = MApplication.sharedUtil.getString("expiretime", "");//Token有效期
        // Login is required when token or expiretime is empty, or when the expiry, in seconds,
        // falls within one day from now. For example, at now 1000000 s the cutoff is 1086400, so
        // an expiretime of 1080000 leads to login. Long.parseLong throws if expiretime is not a
        // number.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(expireTime) ||
                Long.parseLong(expireTime) <= (System.currentTimeMillis() / 1000 + 24 * 60 * 60)) {//时间戳过期
            IntentUtils.startActivity(BaseActivity.this, MineLoginNormal.class,true);
        }else {
            IntentUtils.startActivity(BaseActivity.this, MainActivity.class,true);
        }
    }

    /**
     * 设置返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first key-down of a held Back key. finish and the
        // exit animation run before the normal Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);//结束动画
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }
}
