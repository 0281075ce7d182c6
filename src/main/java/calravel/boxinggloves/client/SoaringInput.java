package calravel.boxinggloves.client;

/**
 * Pure per-hand input reducer (bit 1 main hand, bit 2 off hand). A requested hand that is held while
 * Soaring-eligible becomes active after HOLD_TICKS ticks; released earlier, it yields a punch instead.
 * Requests that are not Soaring-eligible punch immediately.
 */
public final class SoaringInput {
    public static final int HOLD_TICKS = 8;

    private final int[] heldTicks = new int[2];
    private int activeHands;

    public Result tick(int requestedHands, int heldHands, int soaringEligibleHands,
                       int punchEligibleHands) {
        int punches = 0;
        // Active hands are rebuilt from scratch every tick.
        activeHands = 0;
        for (int index = 0; index < 2; index++) {
            int hand = 1 << index;
            if ((punchEligibleHands & hand) == 0) {
                // An ineligible hand loses its count, so it can never later be released as a
                // punch.
                heldTicks[index] = 0;
                continue;
            }
            if ((requestedHands & hand) != 0) {
                if ((soaringEligibleHands & heldHands & hand) != 0) {
                    // Capped at HOLD_TICKS, so the hand stays active on every held tick from the
                    // eighth on.
                    heldTicks[index] = Math.min(HOLD_TICKS, heldTicks[index] + 1);
                    if (heldTicks[index] == HOLD_TICKS) activeHands |= hand;
                } else {
                    punches |= hand;
                    heldTicks[index] = 0;
                }
            } else {
                // Releasing after 1 to 7 held ticks gives a punch; releasing a completed hold
                // gives nothing.
                if ((heldHands & hand) == 0 && heldTicks[index] > 0 && heldTicks[index] < HOLD_TICKS) {
                    punches |= hand;
                }
                heldTicks[index] = 0;
            }
        }
        return new Result(punches, activeHands);
    }

    public void clear() {
        heldTicks[0] = heldTicks[1] = 0; activeHands = 0;
    }

    public void cancelHands(int hands) {
        if ((hands & 1) != 0) heldTicks[0] = 0;
        if ((hands & 2) != 0) heldTicks[1] = 0;
        activeHands &= ~hands;
    }
    public int activeHands() { return activeHands; }

    public record Result(int punches, int soaringHands) {}
}
