package com.blockchain.bbs.utils;

import java.math.BigDecimal;

public class BigDecimalUtil {

	/**
	 * Null b1 and null entries in bn count as zero, and a null array leaves b1 unchanged. For
	 * example safeAdd(null, 2, null) gives 2.
	 */
	public static BigDecimal safeAdd(BigDecimal b1, BigDecimal... bn) {
		b1 = b1 == null ? BigDecimal.ZERO : b1;

		if (bn != null) {
			for (BigDecimal b : bn) {
				b1 = b1.add(b == null ? BigDecimal.ZERO : b);
			}
		}
		return b1;
	}

	/**
	 * 安全减法运算，减法运算，部分的值为默认0，结果不会为负数
	 * 
	 * @param b1
	 * @param bn
	 * @return
	 * @see {@link #safeSubtract(Boolean, BigDecimal, BigDecimal...)}
	 */
	public static BigDecimal safeSubtract(BigDecimal b1, BigDecimal... bn) {
		return safeSubtract(true, b1, bn);
	}

	/**
	 * 安全减法运算
	 * 
	 * @param isZero
	 *            false为没有零值 反之则相反
	 * @param b1
	 * @param bn
	 * @return
	 */
	public static BigDecimal safeSubtract(Boolean isZero, BigDecimal b1,
			BigDecimal... bn) {
		BigDecimal r = b1 == null ? BigDecimal.ZERO : b1;

		if (bn != null) {
			for (BigDecimal b : bn) {
				r = r.subtract(b == null ? BigDecimal.ZERO : b);
			}
		}
		// When isZero is true a negative result is clamped, so 3 - 5 gives 0. A null isZero throws
		// on unboxing.
		return (isZero && r.compareTo(BigDecimal.ZERO) == -1) ? BigDecimal.ZERO
				: r;
	}

	/**
	 * 安全除法运算，除法运算，出现异常就会返回0
	 * 
	 * @param b1
	 * @param b2
	 * @return
	 * @see {@link #safeDivide(Number, Number, BigDecimal)}
	 */
	public static <T extends Number> BigDecimal safeDivide(T b1, T b2) {
		return safeDivide(b1, b2, BigDecimal.ZERO);
	}

	/**
	 * 安全除法运算，除法运算，出现异常就会返回默认值
	 * <p>
	 * 默认保留8为，采用方式为四舍五入
	 * 
	 * @param b1
	 *            被除数
	 * @param b2
	 *            除数
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public static <T extends Number> BigDecimal safeDivide(T b1, T b2,
			BigDecimal defaultValue) {
		if (b1 == null || b2 == null) {
			return defaultValue;
		}
		try {
			// Both operands go through double. The result has 8 places, rounded half-up, so 1 / 3
			// gives 0.33333333. Division by zero throws ArithmeticException, and defaultValue is
			// returned instead.
			return BigDecimal.valueOf(b1.doubleValue()).divide(
					BigDecimal.valueOf(b2.doubleValue()), 8,
					BigDecimal.ROUND_HALF_UP);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static <T extends Number> BigDecimal safeMultiply(T b1, T b2) {
		if (b1 == null || b2 == null) {
			return BigDecimal.ZERO;
		}
		// The product is rounded to 2 places half-up, so 0.125 * 1 gives 0.13.
		return BigDecimal.valueOf(b1.doubleValue()).multiply(BigDecimal.valueOf(b2.doubleValue())).setScale(2,BigDecimal.ROUND_HALF_UP);
	}
}
