/*
 * Sets up a screen from its layout, with the toolbar installed as the action bar and a floating
 * button that shows a long snackbar when tapped.
 */
package pt.fenbevio.grid.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import pt.fenbevio.grid.ui.base.BaseActivity;
import pt.fenbevio.studo.R;

public class NotificationsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            Snackbar snack = Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG);
            snack.setAction("Action", null);
            snack.show();
        });
    }
}
