/*
 * Entry activity that, on creation, starts AppActivity through an explicit intent; it passes on no
 * extras or data.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SchemeActivity extends Activity
{
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        Intent intent = new Intent();
        intent.setClass(this, AppActivity.class);
        startActivity(intent);
   }
}
