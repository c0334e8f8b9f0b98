package app.master.boostmaster.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen: the title bar with its title.
 */
public class MenuActivity extends AppCompatActivity {
}
