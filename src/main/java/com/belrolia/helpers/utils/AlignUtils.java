package com.belrolia.helpers.utils;

/**
 * Alignment of a view to a base view. In each name the first word is the
 * point of the base view and the second the edge of the view put on it.
 */
public class AlignUtils {
	/**
	 * Horizontal alignment.
	 */
	public enum XAlign {
		LeftLeft(0, 0), LeftCenter(0, 1), LeftRight(0, 2),
		CenterLeft(1, 0), CenterCenter(1, 1), CenterRight(1, 2),
		RightLeft(2, 0), RightCenter(2, 1), RightRight(2, 2);

		/** Point of the base in half widths: 0 left, 1 center, 2 right. */
		private final int mBaseHalves;
		/** Edge of the view in half widths: 0 left, 1 center, 2 right. */
		private final int mHalves;

		private XAlign(int baseHalves, int halves) {
			mBaseHalves = baseHalves;
			mHalves = halves;
		}

		/**
		 * Get the left of the view.
		 * @param baseX Left of the base view.
		 * @param baseWidth Width of the base view.
		 * @param width Width of the view.
		 * @return Left of the view.
		 */
		public int getX(int baseX, int baseWidth, int width) {
			// Multiplies before dividing, so only one half pixel is lost. Example: base x 100,
			// width 200, view width 51, CenterCenter: 100 + 100 - 25 = 175.
			return baseX + baseWidth * mBaseHalves / 2 - width * mHalves / 2;
		}
	}

	/**
	 * Vertical alignment.
	 */
	public enum YAlign {
		TopTop(0, 0), TopCenter(0, 1), TopBottom(0, 2),
		CenterTop(1, 0), CenterCenter(1, 1), CenterBottom(1, 2),
		BottomTop(2, 0), BottomCenter(2, 1), BottomBottom(2, 2);

		/** Point of the base in half heights: 0 top, 1 center, 2 bottom. */
		private final int mBaseHalves;
		/** Edge of the view in half heights: 0 top, 1 center, 2 bottom. */
		private final int mHalves;

		private YAlign(int baseHalves, int halves) {
			mBaseHalves = baseHalves;
			mHalves = halves;
		}

		/**
		 * Get the top of the view.
		 * @param baseY Top of the base view.
		 * @param baseHeight Height of the base view.
		 * @param height Height of the view.
		 * @return Top of the view.
		 */
		public int getY(int baseY, int baseHeight, int height) {
			// Same rule as getX; e.g. BottomTop puts the top of the view at baseY + baseHeight.
			return baseY + baseHeight * mBaseHalves / 2 - height * mHalves / 2;
		}
	}
}
