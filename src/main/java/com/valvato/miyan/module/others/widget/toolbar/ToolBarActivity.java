/*
 * Base activity that wraps every layout passed to setContentView(int) in a ToolbarContainer,
 * installs its toolbar as the support action bar, and then calls setupToolbar, which subclasses
 * can override. A tap on the home/up item finishes the activity.
 */
package com.valvato.miyan.module.others.widget.toolbar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public abstract class ToolBarActivity extends AppCompatActivity {
    private ToolbarContainer container;
    public Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(int id){
        container = new ToolbarContainer(this, id);
        toolbar = container.getToolbar();
        // Calls the View overload of setContentView, not this method, so there is no recursion.
        setContentView(container.getContainer());
        setSupportActionBar(toolbar);
        setupToolbar(toolbar);
    }

    public void setupToolbar(Toolbar toolbar){
        // By default the toolbar's start and end content insets are set to zero so its content
        // reaches the edges.
        toolbar.setContentInsetsRelative(0,0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // android.R.id.home is the up/home item; every other item goes to the default handling.
        if(item.getItemId() == android.R.id.home){
            finish();
            handled = true;
        }
        else handled = super.onOptionsItemSelected(item);
        return handled;
    }
}
