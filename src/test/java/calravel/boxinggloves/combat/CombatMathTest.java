/*
 * Checks CombatMath's pure functions at their edges (zero, NaN and negative input) and how the
 * next attack tick is scheduled from the previous ready tick.
 */
package calravel.boxinggloves.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CombatMathTest {
    @Test
    void edgesAndCooldownCarryOver() {
        assertEquals(1, CombatMath.vulcanXpCost(0));
        assertEquals(5, CombatMath.vulcanXpCost(9));
        assertEquals(0.25, CombatMath.vulcanFalloff(9, 4.5));
        assertEquals(1, CombatMath.vulcanFalloff(0, 0));
        assertEquals(0.25, CombatMath.vulcanFalloff(1, 0));
        assertThrows(IllegalArgumentException.class, () -> CombatMath.meleeRange(Double.NaN));
        assertThrows(IllegalArgumentException.class, () -> CombatMath.vulcanFalloff(-1, 3));
        assertEquals(6.5, CombatMath.attackRange(3, 9));

        // step is the unenchanted main-hand cooldown; a punch at 112 gets its next ready tick one
        // step after 100 + step, a punch at 130 counts from 130, and with no earlier ready tick
        // (negative infinity) the count starts from now.
        double step = CombatMath.attackCooldownTicks(true, 0);
        assertEquals(100 + 2 * step, CombatMath.nextAttackTick(100 + step, 112, true, 0), 1e-9);
        assertEquals(130 + step, CombatMath.nextAttackTick(100 + step, 130, true, 0), 1e-9);
        assertEquals(7 + 5, CombatMath.nextAttackTick(Double.NEGATIVE_INFINITY, 7, false, 0, true), 1e-9);
        assertTrue(CombatMath.canAttack(112 + 1e-10, 112));
    }
}
