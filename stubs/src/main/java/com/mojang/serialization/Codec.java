// Stand-in for DataFixerUpper: converts values to and from a serialized form.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public interface Codec<A> {
    /**
     * Ignores ops and uses gson values; the library's STRING works through ops.
     */
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
            @SuppressWarnings("unchecked") T value = (T) new JsonPrimitive(input);
            return DataResult.success(value);
        }

        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return input instanceof JsonElement json && json.isJsonPrimitive()
                    ? DataResult.success(json.getAsString()) : DataResult.error("Not a string: " + input);
        }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
