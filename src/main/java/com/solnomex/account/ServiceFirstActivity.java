/*
 * First-run consent screen with a checkbox and an open link for each of the fw and pra entries,
 * plus exit and agree buttons. It reads the stored praService and fwService choices from
 * "AccountMsg" and draws each checkbox as selected or normal to match. All eight clickable views,
 * including the two texts, go to one ServiceFirstClickListener. Back is disabled.
 */
package com.solnomex.account;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ml.utils.ResourceHelper;

public class ServiceFirstActivity extends MLbaseActivity {
    Button agreeButton;
    Button exitButton;
    Button fwCheckButton;
    /**
     * fwAgreed and praAgreed start from the stored choices and are package-private, within reach
     * of the listener that is given this activity.
     */
    boolean fwAgreed;
    TextView fwText;
    Button fwGoButton;
    SharedPreferences preferences;
    Button praCheckButton;
    boolean praAgreed;
    TextView praText;
    Button praGoButton;
    private View.OnClickListener clickListener = new ServiceFirstClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A layout failure is swallowed, but every view looked up below is used without a null
            // check, so it must exist in hw_service_first.
            setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_service_first"));
        } catch (Exception e) {
        }
        this.fwCheckButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_check_fw"));
        this.praCheckButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_check_pra"));
        this.fwGoButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_go_fw"));
        this.praGoButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_go_pra"));
        this.exitButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_service_first_exit"));
        this.agreeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_service_first_agree"));
        this.fwText = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_fw_txt"));
        this.praText = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_service_first_pra_txt"));
        this.preferences = getSharedPreferences("AccountMsg", MODE_PRIVATE);
        // Missing keys read as false, so on a first visit both checkboxes start unselected.
        this.praAgreed = this.preferences.getBoolean("praService", false);
        this.fwAgreed = this.preferences.getBoolean("fwService", false);
        // The selected and normal drawables are the only visual state, and both checkboxes use the
        // same pair.
        if (this.praAgreed) {
            this.praCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_sel"));
        } else {
            this.praCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_nor"));
        }
        if (this.fwAgreed) {
            this.fwCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_sel"));
        } else {
            this.fwCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_service_first_nor"));
        }
        this.fwCheckButton.setOnClickListener(this.clickListener);
        this.praCheckButton.setOnClickListener(this.clickListener);
        this.fwGoButton.setOnClickListener(this.clickListener);
        this.praGoButton.setOnClickListener(this.clickListener);
        this.exitButton.setOnClickListener(this.clickListener);
        this.agreeButton.setOnClickListener(this.clickListener);
        // The two text labels are clickable too, through the same listener as the buttons.
        this.fwText.setOnClickListener(this.clickListener);
        this.praText.setOnClickListener(this.clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed and ignored; every other key takes the default path.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }
}
