/*
 * Holds one process-wide Android Context in an eagerly created singleton; init must run before
 * getContext, which throws NullPointerException until a context has been stored.
 */
package com.caldemex.common.common;

import android.content.Context;

public class EXContext {
   private static final EXContext ourInstance = new EXContext();

    public static EXContext getInstance() {
        return ourInstance;
    }

    private EXContext() {
    }

    private Context context;


    public void init(Context context) {
        this.context = context;
    };

    public Context getContext(){
        if (context == null){
            throw new NullPointerException();
        }

        return this.context;
    };



}
