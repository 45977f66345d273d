/*
 * Keeps one DBHelper in a static field shared by all instances, fetched through
 * DBHelper.getInstance on the first construction only.
 */
package com.beldedor.uolelearningcore.database.dao;

import android.content.Context;

import com.beldedor.uolelearningcore.database.DBHelper;

public class BaseLockedDAO {
    
        static DBHelper dbHelper;
        
        public BaseLockedDAO(Context context) {
            if (dbHelper == null){
                dbHelper = DBHelper.getInstance(context);
            }
        }

}
