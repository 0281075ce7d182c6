// Stand-in for DataFixerUpper: a codec for the fields of an object.
package com.mojang.serialization;

public record MapCodec<A>(A unitValue) {
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>(value);
    }
}
