package com.jalnoren.bbmodule.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * 反射工具：方法按名称和参数个数查找，参数可以是装箱类型(Integer、Boolean、Float、Long)或null
 */
public class ReflectUtil {

	public static Object newInstance(String className) throws Exception {
		// Requires a public no-argument constructor.
		return Class.forName(className).newInstance();
	}

	public static Object getStaticProperty(String className, String fieldName) throws Exception {
		// getField sees public fields, inherited ones included. A null owner works only for static
		// fields.
		return Class.forName(className).getField(fieldName).get(null);
	}

	public static Object invokeMethod(Object owner, String methodName, Object... args) throws Exception {
		return findMethod(owner.getClass(), methodName, args).invoke(owner, args);
	}

	public static Object invokeStaticMethod(String className, String methodName, Object... args) throws Exception {
		return findMethod(Class.forName(className), methodName, args).invoke(null, args);
	}

	private static Method findMethod(Class<?> cls, String methodName, Object[] args) throws NoSuchMethodException {
		// getMethods lists public methods, inherited ones included. The first name-and-arity match
		// that accepts args wins, so with overloads the choice follows that order.
		for (Method method : cls.getMethods()) {
			if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
				return method;
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + methodName + " with " + args.length + " arguments");
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null) {
				// null只能传给引用类型
				if (types[i].isPrimitive()) {
					return false;
				}
			} else {
				// 基本类型参数按其装箱类型比较
				Class<?> type = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
				if (!type.isInstance(args[i])) {
					return false;
				}
			}
		}
		return true;
	}
}
