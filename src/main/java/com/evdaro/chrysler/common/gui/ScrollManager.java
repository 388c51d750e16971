package com.evdaro.chrysler.common.gui;

/**
 * Drives a Scrollbar: steps are the scroll positions of the target, the
 * scrollbar's up/down buttons call UpAction/DownAction.
 */
public abstract class ScrollManager {

	protected Scrollbar _container;

	/**
	 * Called by the Scrollbar constructor, so the manager can enable and disable that scrollbar's
	 * buttons.
	 */
	public void setScrollbarContainer(Scrollbar scrollbar) {
		_container = scrollbar;
	}

	public abstract void UpAction();

	public abstract void DownAction();

	public abstract int getCurrentStep();

	/** @return the last step (number of positions - 1) */
	public abstract int getSteps();

	public abstract void setCurrentStep(int step);
}
