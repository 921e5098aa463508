/*
 * Declares an empty final class with no fields or methods.
 */
package com.alipay.mypass.biz;

public final class Placeholder {
}
