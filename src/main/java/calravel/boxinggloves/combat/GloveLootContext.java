/*
 * Keeps a per-thread stack of attacker contexts. open moves any active context onto a deque and
 * installs the new one. close pops the previous context back, or removes both thread-locals when
 * none remain. close restores the previous context whichever instance it is called on, so contexts
 * must be closed in reverse order of opening. current returns null when nothing is open.
 */
package calravel.boxinggloves.combat;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Thread-local attacker context available to loot and drop listeners. */
public record GloveLootContext(LivingEntity attacker, ItemStack weapon, int looting) implements AutoCloseable {
    private static final ThreadLocal<GloveLootContext> ACTIVE = new ThreadLocal<>();
    private static final ThreadLocal<Deque<GloveLootContext>> PREVIOUS =
            ThreadLocal.withInitial(ArrayDeque::new);

    public static GloveLootContext open(LivingEntity attacker, ItemStack weapon, int looting) {
        GloveLootContext old = ACTIVE.get();
        if (old != null) PREVIOUS.get().push(old);
        GloveLootContext current = new GloveLootContext(attacker, weapon, looting);
        ACTIVE.set(current);
        return current;
    }

    public static GloveLootContext current() {
        return ACTIVE.get();
    }

    @Override
    public void close() {
        Deque<GloveLootContext> previous = PREVIOUS.get();
        if (previous.isEmpty()) {
            // Removing the values, rather than storing null, leaves no per-thread entries behind
            // once the outermost context closes.
            ACTIVE.remove();
            PREVIOUS.remove();
        } else {
            ACTIVE.set(previous.pop());
        }
    }
}
