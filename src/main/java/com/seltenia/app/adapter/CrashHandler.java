/*
 * Replaces the process-wide default uncaught-exception handler with a singleton. On a crash it
 * shows a toast from a fresh looper thread, records the app version and the Build fields in a map,
 * and reports the throwable with that map. It then sleeps three seconds and kills the process.
 * init must run with a context before any crash, because collecting device info reads that
 * context. A null throwable goes to the previous handler when there is one.
 */
package com.seltenia.app.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.seltenia.app.util.BPCrashReportUtil;
import com.caldemex.common.log4j.EX_SLF_LogUtil;
import com.caldemex.common.view.EXToast;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Logger logger = EX_SLF_LogUtil.getAppLooger();
	private final String TAG = getClass().getSimpleName();

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile CrashHandler INSTANCE;
	private Context mcontext;

	/**
	 * The map lives for the whole process; each collection overwrites keys and never clears them.
	 */
	private Map<String, String> infos = new HashMap<String, String>();

	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	public static CrashHandler getInstance() {
		if (INSTANCE == null) {
			synchronized (CrashHandler.class) {
				if (INSTANCE == null) {
					INSTANCE = new CrashHandler();
				}
			}
		}
		return INSTANCE;
	}

	public void init(Context cContext) {

		mcontext = cContext;
		// Kept so that crashes this class does not handle still reach the handler that was there
		// before.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this); // 通过这句话可以知道：本类对应的实例对象， 需要替代系统默认的 DefaultUncaughtExceptionHandler.这样才能拦截到程序crash的未被try..catch捕获的异常
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		logger.info("{} uncaughtException thread:{} , throwable:{} ",TAG, thread==null?null:thread.toString(), throwable != null?throwable.toString():null);

		final boolean isHandle = handleException(throwable);

		/*
		 * 系统 会记录下error, 如果 没有拦截处理,那么会被系统捕获, 系统会立刻结束应用进程
		 */
		if (!isHandle && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, throwable); // 调用系统默认的 UncaughhtException 拦截程序
		} else {
			// 已处理时等待提示显示后结束进程

			try {
				// The pause gives the toast thread time to show; an interrupt only shortens it.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				logger.info("{} uncaughtException InterruptedException:{}",TAG, e.getMessage());
			}
			logger.info("{} uncaughtException System.exit(1) ready  ",TAG);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleException(final Throwable throwable) {
		if (throwable == null) {
			return false;
		}

		// 使用 Toast来显示异常信息
		new Thread() {
			@Override
			public void run() {
				Looper.prepare(); // 把当前线程变为一个Looper的线程loop(),loop()每次会从MessageQueue中取出一个Message,交给target的handler去执行
				logger.info(TAG+"很抱歉,程序出现异常 ex:{}",throwable==null?null:throwable.getMessage());
				EXToast.makeText("很抱歉,程序出现异常");
				Looper.loop();
			}
		}.start();

		// 收集设备参数信息
		collectDeviceInfo(mcontext);

		// 上报异常信息
		uploadBuglyException(throwable);

		return true;
	}


	/** 上报异常信息及收集到的设备参数
	 * @param e
	 */
	private void uploadBuglyException(final Throwable e) {
		if(e == null){
			return;
		}
		StringBuffer sb = new StringBuffer();
		if (infos != null && infos.size() > 0) {
			// Entries are written one per line as key=value, in HashMap order, for example
			// "versionCode=12".
			for (Map.Entry<String, String> entry : infos.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				sb.append(key + "=" + value + "\n");
			}
		}
		BPCrashReportUtil.postCatchedException(e, sb.toString());

	}


	public void collectDeviceInfo(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing version name is stored as the text "null".
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			logger.info(TAG+" 获取设备参数信息  NameNotFoundException:{} ",e.getMessage());
		}
		// Each field is read as a static field through get(null). A field whose read fails or
		// whose value is null throws, is logged, and is left out of the map.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			try {
				infos.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
				logger.info(TAG+" 获取设备参数信息  Exception:{} ",e.getMessage());
			}
		}
	}


}
