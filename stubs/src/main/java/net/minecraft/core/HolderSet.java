// Stand-in for Minecraft: a list of holders, such as the members of a tag.
package net.minecraft.core;

import java.util.List;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
        @Override
        public java.util.Iterator<Holder<T>> iterator() {
            return contents.iterator();
        }
    }
}
