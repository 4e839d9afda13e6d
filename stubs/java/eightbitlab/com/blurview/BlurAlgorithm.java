// Stands in for BlurView's eightbitlab.com.blurview.BlurAlgorithm (1.6.x-2.0.1 API).
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
