/*
 * Creates an instance of the given BKIUniteActivty class through its no-argument constructor,
 * stores it in a static field and starts this activity, which hands itself to that instance in
 * onCreate. If reflection fails, the error is printed and no activity starts.
 */
package com.telvirio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BKUniteActivity extends Activity {

    private static BKIUniteActivty mIUniteActivty;

    public static void startUniteActivity(Activity activity, Class<? extends BKIUniteActivty> mClass){
        try {
            mIUniteActivty = (BKIUniteActivty) Class.forName(mClass.getName()).newInstance();
            activity.startActivity(new Intent(activity,BKUniteActivity.class));
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mIUniteActivty!=null) {
            mIUniteActivty.setActivity(this);
        }
    }
}
