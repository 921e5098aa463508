/*
 * Stands for a generic type such as ResultContainer<User>, built as new
 * ParameterizedTypeImpl(ResultContainer.class, new Type[]{User.class}). It keeps a private copy of
 * the arguments and hands out clones. It compares equal to any ParameterizedType with the same raw
 * type, no owner and equal arguments.
 */
package com.alibaba.yihutong.common.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A generic type built at run time, e.g. ResultContainer&lt;User&gt;, for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class<?> raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        this.raw = raw;
        // Kept as a Type[] even when given a Class[], so readers may store any Type in a copy.
        this.args = args != null ? Arrays.copyOf(args, args.length, Type[].class) : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Cloned so a caller that writes into the returned array cannot change this type or its
        // hash code.
        return args.clone();
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        // No owner, as for a top-level class. equals requires the other type to have none too.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParameterizedType
                && raw.equals(((ParameterizedType) o).getRawType())
                && ((ParameterizedType) o).getOwnerType() == null
                && Arrays.equals(args, ((ParameterizedType) o).getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        // Built from the same raw type and arguments that equals compares, so equal types hash
        // alike.
        return raw.hashCode() ^ Arrays.hashCode(args);
    }
}
