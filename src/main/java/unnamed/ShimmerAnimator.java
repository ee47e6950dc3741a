package unnamed;

import com.romainpiel.shimmer.Shimmer;

/**
 * The shimmer library's Shimmer under the name the call screen uses.
 */
public class ShimmerAnimator extends Shimmer {
}
