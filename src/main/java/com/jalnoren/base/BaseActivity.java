package com.jalnoren.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Activity基类：先取数据，再以initContentView返回的View为内容
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first so initContentView can build the view from the loaded data.
        initData();
        setContentView(initContentView());
    }

    protected abstract void initData();

    protected abstract View initContentView();
}
