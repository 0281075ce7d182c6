// Stand-in for DataFixerUpper: a serialization format.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
