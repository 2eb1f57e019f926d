/*
 * Base for typed converters. convert works out the target class, handles null and already-matching
 * input itself, and passes everything else to the subclass's convertInternal, falling back to the
 * default when that yields null. The target class comes from the subclass's generic type argument,
 * or from the default value's class when that is null. toStringValue lets subclasses turn any
 * input into text before parsing.
 */
package cn.calranix.core;

import cn.hutool.core.convert.Converter;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.CharUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.StrUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 抽象转换器
 * @param <T> 被转换的目标类型
 */
public abstract class AbstractConverter<T> implements Converter<T>, Serializable {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	@Override
	public T convert(Object value, T defaultValue){
		final Class<T> type = this.getTargetType();
		if (null == type && null == defaultValue) {
			throw new NullPointerException(StrUtil.format("[type] and [defaultValue] are both null for Converter [{}], we can not know what type to convert !", new Object[]{this.getClass().getName()}));
		}

		// A null value returns the default before the default's type is checked.
		final Class<T> rawType = null != type ? type : (Class<T>)defaultValue.getClass();
		if(null == value){
			return defaultValue;
		}
		//默认值不为空的异常检查
		if(null != defaultValue && (false == rawType.isInstance(defaultValue))){
			throw new IllegalArgumentException(StrUtil.format("Default value [{}]({}) is not the instance of [{}]", new Object[]{defaultValue, defaultValue.getClass(), rawType}));
		}
		// Input already of the target class is returned without convertInternal, except for Map
		// targets, which always go through it. For example, an Integer 5 given to an Integer
		// converter comes back as is.
		if(rawType.isInstance(value) && false == Map.class.isAssignableFrom(rawType)) {
			return rawType.cast(value);
		}
		final T result = convertInternal(value);
		if (null == result) {
			return defaultValue;
		}
		return result;
	}
	/**
	 * 内部转换
	 * 
	 * @param value 值
	 * @return 转换后的值
	 */
	protected abstract T convertInternal(Object value);
	
	/**
	 * 将值转换为字符串<br>
	 * 
	 * <ul>
	 * <li>如果为{@link CharSequence}强转之</li>
	 * <li>如果为数组，调用{@link ArrayUtil#toString(Object)}</li>
	 * <li>如果为字符，转为字符串</li>
	 * </ul>
	 * 
	 * @param value 值
	 * @return 字符串
	 */
	protected String toStringValue(Object value) {
		if (null == value) {
			return null;
		}
		if (value instanceof CharSequence) {
			return value.toString();
		}
		// Arrays print their elements through ArrayUtil rather than the array's identity string.
		if (ArrayUtil.isArray(value)) {
			return ArrayUtil.toString(value);
		}else if(CharUtil.isChar(value)) {
			return CharUtil.toString((char)value);
		}
		return value.toString();
	}

	/**
	 * 获取转换的目标类型
	 * @return 目标类型
	 */
	@SuppressWarnings("unchecked")
	public Class<T> getTargetType(){
		// Reads the generic argument of the runtime subclass. When none is found this is null and
		// convert relies on the default value.
		return (Class<T>) ClassUtil.getTypeArgument(this.getClass());
	}
}
