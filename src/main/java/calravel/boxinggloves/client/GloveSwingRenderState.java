/*
 * Render state accessors for glove swings: a hand mask, overall and per-hand progress, rising and
 * vulcan masks, and per-hand Soaring blends, set through the two setters.
 */
package calravel.boxinggloves.client;

public interface GloveSwingRenderState {
    int boxinggloves$hands();
    float boxinggloves$progress();
    float boxinggloves$progress(int hand);
    int boxinggloves$risingHands();
    int boxinggloves$vulcanHands();
    float boxinggloves$soaring(int hand);
    void boxinggloves$setSoaring(float mainBlend, float offBlend);
    void boxinggloves$setSwing(int hands, float mainProgress, float offProgress, int risingHands, int vulcanHands);
}
