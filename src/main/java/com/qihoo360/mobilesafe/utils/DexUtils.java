package com.qihoo360.mobilesafe.utils;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/** Loading a class from a jar in the app's files, and reflection on it. */
public class DexUtils {

	/** a loader for files/jarPath, optimizing into the folder of files/dexPath, the app's loader as parent */
	public static DexClassLoader getDexClassLoader(Context c, String jarPath, String dexPath) {
		File dexDir = new File(c.getFilesDir(), dexPath).getParentFile();
		dexDir.mkdirs();
		return new DexClassLoader(new File(c.getFilesDir(), jarPath).getAbsolutePath(),
				dexDir.getAbsolutePath(), null, c.getClassLoader());
	}

	public static Constructor<?> get_class_contructor(ClassLoader loader, String className,
			Class<?>... params) throws Exception {
		return loader.loadClass(className).getConstructor(params);
	}

	public static Object get_class_new(Constructor<?> constructor, Object... args) throws Exception {
		return constructor.newInstance(args);
	}

	public static Method get_class_method(ClassLoader loader, String className, String methodName,
			Class<?>... params) throws Exception {
		return loader.loadClass(className).getMethod(methodName, params);
	}

	public static Object get_class_object(Object target, Method method, Object... args) throws Exception {
		return method.invoke(target, args);
	}
}
