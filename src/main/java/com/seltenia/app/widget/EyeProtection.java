/*
 * Stores an on/off flag for eye-care mode in preferences, under the class's simple name, and
 * supplies a view that fills itself with a warm tint and matches the status bar color to its own
 * visibility.
 */
package com.seltenia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seltenia.app.R;
import com.seltenia.app.util.StatusBarUtil;
import com.caldemex.common.old.base.PreferenceManager;

/**
 * 护眼模式
 */
public class EyeProtection {

    private static final String KEY_SP = EyeProtection.class.getSimpleName();


    /**
     * 是否需要显示护眼模式
     */
    public static boolean isNeedShow(){
        // Returns false if the flag has never been saved.
        return PreferenceManager.get(KEY_SP,false);
    }


    public static void setNeedShow(boolean isNeedShow){
        PreferenceManager.put(KEY_SP,isNeedShow);
    }

    /**
     * Every constructor chains to the three-argument one, so the tint background is set whichever
     * one the inflater calls.
     */
    public static class EyeProtectionView extends View{


        public EyeProtectionView(Context context) {
            this(context,null);
        }

        public EyeProtectionView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public EyeProtectionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

           //暖色透明浅
            setBackgroundColor(getResources().getColor(R.color.eye_care_color));
        }


        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            // VISIBLE tints the status bar with the eye-care color and GONE restores the primary
            // dark color; INVISIBLE leaves the status bar unchanged.
            if(visibility==View.VISIBLE){
                StatusBarUtil.setStatusBarColor(getContext(), R.color.eye_care_color);
            }else if(visibility==View.GONE){
                StatusBarUtil.setStatusBarColor(getContext(), R.color.colorPrimaryDark);
            }
        }
    }
}
