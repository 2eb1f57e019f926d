/*
 * Maps target Types to hutool Converter instances in two tables: built-in defaults filled in the
 * constructor, and custom ones added through register or found by a ServiceLoader scan at
 * construction. convert resolves the target type and returns the default early for null or empty
 * input. It then looks up an exact-key converter in the chosen order, falls back to collection,
 * map, enum and array handling, then to bean conversion, and otherwise throws. One shared instance
 * is built lazily by getInstance; the custom table is created on first registration.
 */
package cn.calranix.core;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.convert.ConvertException;
import cn.hutool.core.convert.Converter;
import cn.hutool.core.convert.impl.ArrayConverter;
import cn.hutool.core.convert.impl.AtomicBooleanConverter;
import cn.hutool.core.convert.impl.AtomicIntegerArrayConverter;
import cn.hutool.core.convert.impl.AtomicLongArrayConverter;
import cn.hutool.core.convert.impl.AtomicReferenceConverter;
import cn.hutool.core.convert.impl.BooleanConverter;
import cn.hutool.core.convert.impl.CalendarConverter;
import cn.hutool.core.convert.impl.CharacterConverter;
import cn.hutool.core.convert.impl.CharsetConverter;
import cn.hutool.core.convert.impl.ClassConverter;
import cn.hutool.core.convert.impl.CollectionConverter;
import cn.hutool.core.convert.impl.CurrencyConverter;
import cn.hutool.core.convert.impl.DateConverter;
import cn.hutool.core.convert.impl.DurationConverter;
import cn.hutool.core.convert.impl.EnumConverter;
import cn.hutool.core.convert.impl.BeanConverter;
import cn.hutool.core.convert.impl.LocaleConverter;
import cn.hutool.core.convert.impl.MapConverter;
import cn.hutool.core.convert.impl.NumberConverter;
import cn.hutool.core.convert.impl.OptionalConverter;
import cn.hutool.core.convert.impl.PathConverter;
import cn.hutool.core.convert.impl.PeriodConverter;
import cn.hutool.core.convert.impl.PrimitiveConverter;
import cn.hutool.core.convert.impl.ReferenceConverter;
import cn.hutool.core.convert.impl.StackTraceElementConverter;
import cn.hutool.core.convert.impl.StringConverter;
import cn.hutool.core.convert.impl.TemporalAccessorConverter;
import cn.hutool.core.convert.impl.TimeZoneConverter;
import cn.hutool.core.convert.impl.URIConverter;
import cn.hutool.core.convert.impl.URLConverter;
import cn.hutool.core.convert.impl.UUIDConverter;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.lang.TypeReference;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ServiceLoaderUtil;
import cn.hutool.core.util.TypeUtil;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.Period;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 类型转换注册中心，提供将指定对象转为目标类型的方法
 */
public class TypeConverterRegistry implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 单例对象 */
	public static TypeConverterRegistry getInstance() {
		// The holder class is initialised only on the first call here, so the shared instance and
		// its ServiceLoader scan are built once, on demand.
		return SingletonHolder.INSTANCE;
	}

	/** 默认转换器 */
	private Map<Type, Converter<?>> defaultConverters;
	/** 自定义转换器(方便用户扩展) */
	private volatile Map<Type, Converter<?>> customConverters;

	/** 构造 */
	public TypeConverterRegistry() {
		//初始化默认
		this.initDefaults();
		//加载已注册类型转换器
		this.loadServices();
	}

	/**
	 * 加载已注册类型转换器<br>
	 * 利用 ServiceLoaderUtil 来加载所有的Converter<br>
	 * 并根据Converter的泛型类型自动注册相应类型
	 */
	private void loadServices() {
		//利用ServiceLoader加载所有的Convert
		ServiceLoaderUtil.load(Converter.class).forEach(converter->this.registerService(converter));
	}
	
	//注册类型转换器
    private void registerService(Converter converter) {
        try {
            // The key is the converter class's generic type argument. Converters that yield none
            // are skipped, and any exception is swallowed, so one bad service does not stop the
            // rest of the scan.
            Type type = TypeUtil.getTypeArgument(ClassUtil.getClass(converter));
            if (type != null) {
                // Services land in the custom table, so with isCustomFirst true they take
                // precedence over a default for the same type.
                this.register(type, converter);
            }
        } catch (Exception ignore) {
            //ignore
        }
    }
	
	/**
	 * 自定义或替换新的转换器<br>
	 * 通过实现 Converter接口 ，并调用本方法
	 * 
	 * @param targetType 目标类型
	 * @param converter 自定义转换器
	 * @return TypeConverterRegistry
	 */
	public TypeConverterRegistry register(Type targetType, Converter<?> converter) {
		// Double-checked creation: the volatile field lets other threads see the finished map, and
		// the second check inside the lock keeps two racing threads from each creating a map and
		// losing a registration.
		if (null == customConverters) {
			synchronized (this) {
				if (null == customConverters) {
					customConverters = new ConcurrentHashMap<>();
				}
			}
		}
		// A later registration for the same type replaces the earlier one.
		customConverters.put(targetType, converter);
		return this;
	}

	/**
	 * 获取注册的转换器
	 * 
	 * @param type 类型
	 * @param isCustomFirst 自定义转换器优先
	 * @return 转换器
	 */
	@SuppressWarnings("unchecked")
	public <T> Converter<T> getConverter(Type type, boolean isCustomFirst) {
		Converter<T> converter;
		// Keys match only by Type equality, with no subclass search. With a custom String
		// converter registered, true picks it and false picks the default StringConverter. A type
		// found in neither table yields null.
		if (isCustomFirst) {
			converter = this.getCustomConverter(type);
			if (null == converter) {
				converter = this.getDefaultConverter(type);
			}
		} else {
			converter = this.getDefaultConverter(type);
			if (null == converter) {
				converter = this.getCustomConverter(type);
			}
		}
		return converter;
	}

	/**
	 * 获取默认定义的转换器
	 * 
	 * @param targetType 类型
	 * @return 转换器
	 */
	@SuppressWarnings("unchecked")
	public <T> Converter<T> getDefaultConverter(Type targetType) {
		return null == defaultConverters ? null : (Converter<T>) defaultConverters.get(targetType);
	}

	/**
	 * 获取自定义转换器
	 * 
	 * @param targetType 类型
	 * @return 转换器
	 */
	@SuppressWarnings("unchecked")
	public <T> Converter<T> getCustomConverter(Type targetType) {
		// Stays null until the first register call, so lookups before that find nothing here.
		return null == customConverters ? null : (Converter<T>) customConverters.get(targetType);
	}

	/**
	 * 将值转换为指定类型
	 * 
	 * @param targetType 目标类型
	 * @param value 值
	 * @param defaultValue 默认值
	 * @param isCustomFirst 自定义转换器优先
	 * @return 转换后的值
	 * @throws ConvertException 转换器不存在
	 */
	@SuppressWarnings("unchecked")
	public <T> T convert(Type targetType, Object value, T defaultValue, boolean isCustomFirst)
			throws ConvertException {
		// With no usable target type and no default, the value is returned unchanged, even when
		// null.
		if (TypeUtil.isUnknown(targetType) && null == defaultValue) {
			//对于用户不指定目标类型的情况，返回原值
			return (T) value;
		}
		// Null, and values that ObjectUtil.isEmpty reports as empty, return the default before any
		// converter runs, except empty values bound for String, Collection or Map with no default.
		if (null == value || (ObjectUtil.isEmpty(value) && (null != defaultValue || !keepsEmpty(targetType)))) {
			// For example, "" to String with no default continues to StringConverter and returns
			// "". "" to Integer returns null, and "" to String with default "x" returns "x".
			return defaultValue;
		}
		if (TypeUtil.isUnknown(targetType)) {
			// defaultValue cannot be null here, as the first check would have returned, so a
			// default of 0 makes the target Integer.class.
			targetType = defaultValue.getClass();
		}
		if (targetType instanceof TypeReference) {
			// TypeReference is unwrapped before lookup, since registered keys are plain types.
			targetType = ((TypeReference) targetType).getType();
		}
		// 标准转换器
		final Converter<T> converter = this.getConverter(targetType, isCustomFirst);
		if (null != converter) {
			// A registered converter handles the rest, including its own use of the default.
			return converter.convert(value, defaultValue);
		}
		Class<T> targetClass;
		// Falls back to the raw class of the target type. When none can be found, the default's
		// class is used, or the value is returned as is if there is no default.
		targetClass = (Class<T>) TypeUtil.getClass(targetType);
		if (null == targetClass) {
			if (null == defaultValue) {
				return (T) value;
			}
			targetClass = (Class<T>) defaultValue.getClass();
		}
		// 集合、Map、枚举和数组
		T result = null;
		// A null result means none of the class-based cases produced a value.
		result = this.convertByClass(targetType, targetClass, value, defaultValue);
		if (null != result) {
			return result;
		}
		// 无法转换
		if (!BeanUtil.isBean(targetClass)) {
			// value is non-null here, since null returned the default earlier. Classes that
			// BeanUtil accepts as beans go on to BeanConverter with the full target type.
			throw new ConvertException("Can not Converter from [{}] to [{}]", value.getClass().getName(),
					targetType.getTypeName());
		}
		// 转Bean
		return (new BeanConverter<T>(targetType)).convert(value, defaultValue);
	}

	/**
	 * 将值转换为指定类型，自定义转换器优先
	 * 
	 * @param type 目标类型
	 * @param value 值
	 * @param defaultValue 默认值
	 * @return 转换后的值
	 * @throws ConvertException 转换器不存在
	 */
	public <T> T convertWithDefault(Type type, Object value, T defaultValue) throws ConvertException {
		// Custom converters are consulted before defaults.
		return convert(type, value, defaultValue, true);
	}

	private static boolean keepsEmpty(Type type) {
		// Unwrapped the same way convert does, so a TypeReference to a List still counts.
		if (type instanceof TypeReference) {
			type = ((TypeReference<?>) type).getType();
		}
		final Class<?> clazz = TypeUtil.getClass(type);
		// String and CharSequence must match exactly, while any Collection or Map subtype counts.
		// So StringBuilder gives false and ArrayList gives true; a type with no class gives false.
		return null != clazz && (String.class == clazz || CharSequence.class == clazz
				|| Collection.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz));
	}

	/**
	 * 将值转换为指定类型，默认值为null
	 * 
	 * @param type 目标类型
	 * @param value 值
	 * @return 转换后的值
	 * @throws ConvertException 转换器不存在
	 */
	public <T> T convertValue(Type type, Object value) throws ConvertException {
		// With a null default, null input, and empty input bound for anything but strings,
		// collections or maps, come back as null.
		return convertWithDefault(type, value, null);
	}

	/**
	 * 将值转换为指定类型(通过传入class)
	 * 
	 * @param type 类型
	 * @param targetClass 目标类型的类
	 * @param value 值
	 * @param defaultValue 默认值，当数据不存在的时候返回
	 * @return 转换后的值
	 */
	@SuppressWarnings("unchecked")
	private <T> T convertByClass(Type type, Class<T> targetClass, Object value, T defaultValue) {
		// convert never passes null here; the check guards direct use.
		if (null == targetClass) {
			return null;
		}
		// 集合
		if (Collection.class.isAssignableFrom(targetClass)) {
			// Collections and maps are checked before the instance shortcut, so even a value
			// already of that class is rebuilt with the element types of the full generic type,
			// for example an ArrayList into List<Integer>.
			return (T) (new CollectionConverter(type)).convert(value, (Collection<?>) defaultValue);
		}
		// Map
		if (Map.class.isAssignableFrom(targetClass)) {
			return (T) (new MapConverter(type)).convert(value, (Map<?, ?>) defaultValue);
		}
		if (targetClass.isInstance(value)) {
			// For other classes, a value already of the target class is returned itself.
			return (T) value;
		}
		// 枚举
		if (targetClass.isEnum()) {
			return (T) new EnumConverter(targetClass).convert(value, defaultValue);
		}
		// 数组
		if (targetClass.isArray()) {
			return (T) new ArrayConverter(targetClass).convert(value, defaultValue);
		}
		// Returning null sends convert on to bean conversion or its exception.
		return null;
	}

	/**
	 * 初始化默认转换器
	 * 
	 * @return TypeConverterRegistry
	 */
	private TypeConverterRegistry initDefaults() {
		// Keys are exact Class objects, so int.class and Integer.class have separate entries, and
		// java.sql.Date gets its own entry apart from Date.
		defaultConverters = new ConcurrentHashMap<>();
		//基本类型
		defaultConverters.put(int.class, new PrimitiveConverter(int.class));
		defaultConverters.put(long.class, new PrimitiveConverter(long.class));
		defaultConverters.put(byte.class, new PrimitiveConverter(byte.class));
		defaultConverters.put(short.class, new PrimitiveConverter(short.class));
		defaultConverters.put(float.class, new PrimitiveConverter(float.class));
		defaultConverters.put(double.class, new PrimitiveConverter(double.class));
		defaultConverters.put(char.class, new PrimitiveConverter(char.class));
		defaultConverters.put(boolean.class, new PrimitiveConverter(boolean.class));
		
		// 数字
		defaultConverters.put(Number.class, new NumberConverter());
		defaultConverters.put(Integer.class, new NumberConverter(Integer.class));
		defaultConverters.put(AtomicInteger.class, new NumberConverter(AtomicInteger.class));
		defaultConverters.put(Long.class, new NumberConverter(Long.class));
		defaultConverters.put(AtomicLong.class, new NumberConverter(AtomicLong.class));
		defaultConverters.put(Byte.class, new NumberConverter(Byte.class));
		defaultConverters.put(Short.class, new NumberConverter(Short.class));
		defaultConverters.put(Float.class, new NumberConverter(Float.class));
		defaultConverters.put(Double.class, new NumberConverter(Double.class));
		defaultConverters.put(Character.class, new CharacterConverter());
		
		// Boolean
		defaultConverters.put(Boolean.class, new BooleanConverter());
		defaultConverters.put(AtomicBoolean.class, new AtomicBooleanConverter());

		// 数字
		defaultConverters.put(BigDecimal.class, new NumberConverter(BigDecimal.class));
		defaultConverters.put(BigInteger.class, new NumberConverter(BigInteger.class));

		// 字符串
		defaultConverters.put(CharSequence.class, new StringConverter());
		defaultConverters.put(String.class, new StringConverter());

		// URI和URL
		defaultConverters.put(URI.class, new URIConverter());
		defaultConverters.put(URL.class, new URLConverter());

		// 日期和时间
		defaultConverters.put(Calendar.class, new CalendarConverter());
		defaultConverters.put(Date.class, new DateConverter(Date.class));
		defaultConverters.put(DateTime.class, new DateConverter(DateTime.class));
		defaultConverters.put(java.sql.Date.class, new DateConverter(java.sql.Date.class));
		defaultConverters.put(Time.class, new DateConverter(Time.class));
		defaultConverters.put(Timestamp.class, new DateConverter(Timestamp.class));

		// JDK8+ Date-Time
		defaultConverters.put(TemporalAccessor.class, new TemporalAccessorConverter(Instant.class));
		// The TemporalAccessor entry above uses an Instant converter, so asking for the interface
		// type yields an Instant.
		defaultConverters.put(Instant.class, new TemporalAccessorConverter(Instant.class));
		defaultConverters.put(LocalDateTime.class, new TemporalAccessorConverter(LocalDateTime.class));
		defaultConverters.put(LocalDate.class, new TemporalAccessorConverter(LocalDate.class));
		defaultConverters.put(LocalTime.class, new TemporalAccessorConverter(LocalTime.class));
		defaultConverters.put(ZonedDateTime.class, new TemporalAccessorConverter(ZonedDateTime.class));
		defaultConverters.put(OffsetDateTime.class, new TemporalAccessorConverter(OffsetDateTime.class));
		defaultConverters.put(OffsetTime.class, new TemporalAccessorConverter(OffsetTime.class));
		defaultConverters.put(Period.class, new PeriodConverter());
		defaultConverters.put(Duration.class, new DurationConverter());

		// 引用类型
		defaultConverters.put(WeakReference.class, new ReferenceConverter(WeakReference.class));
		defaultConverters.put(SoftReference.class, new ReferenceConverter(SoftReference.class));

		// 原子引用类型
		defaultConverters.put(AtomicReference.class, new AtomicReferenceConverter());
		defaultConverters.put(AtomicIntegerArray.class, new AtomicIntegerArrayConverter());
		defaultConverters.put(AtomicLongArray.class, new AtomicLongArrayConverter());

		// 其它类型
		defaultConverters.put(Class.class, new ClassConverter());
		defaultConverters.put(TimeZone.class, new TimeZoneConverter());
		defaultConverters.put(Locale.class, new LocaleConverter());
		defaultConverters.put(Charset.class, new CharsetConverter());
		defaultConverters.put(Path.class, new PathConverter());

		// 货币
		defaultConverters.put(Currency.class, new CurrencyConverter());

		// UUID
		defaultConverters.put(UUID.class, new UUIDConverter());

		//反射
		defaultConverters.put(StackTraceElement.class, new StackTraceElementConverter());
		// Optional targets get their own converter instead of bean handling.
		defaultConverters.put(Optional.class, new OptionalConverter());

		return this;
	}

	/**
	 * 单例模式
	 */
	private static class SingletonHolder {
		/** 单例对象 */
		private static final TypeConverterRegistry INSTANCE = new TypeConverterRegistry();
	}
}
