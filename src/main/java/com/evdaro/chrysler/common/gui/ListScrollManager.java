/*
 * Ties a Scrollbar's steps to a List's selection: the current step is the selected index, and the
 * last step is the item count minus one. For example, a five-item list has steps 0 to 4.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.List;

/**
 * ScrollManager of a LWUIT List: one step per item, the current step is the
 * selected item.
 */
public class ListScrollManager extends ScrollManager {

	private List _list;

	public ListScrollManager(List list) {
		_list = list;
	}

	public void UpAction() {
		if (getCurrentStep() > 0)
			setCurrentStep(getCurrentStep() - 1);
	}

	public void DownAction() {
		if (getCurrentStep() < getSteps())
			setCurrentStep(getCurrentStep() + 1);
	}

	public int getCurrentStep() {
		return _list.getSelectedIndex();
	}

	public int getSteps() {
		return _list.size() - 1;
	}

	/**
	 * An out-of-range step keeps the old selection. The scrollbar set through
	 * setScrollbarContainer must exist first, because its buttons, count and repaint are always
	 * refreshed afterwards.
	 */
	public void setCurrentStep(int step) {
		if (step >= 0 && step <= getSteps())
			_list.setSelectedIndex(step);

		if (getCurrentStep() <= 0)
			_container.disableUpButton();
		else
			_container.enableUpButton();

		if (getCurrentStep() >= getSteps())
			_container.disableDownButton();
		else
			_container.enableDownButton();

		_container.updateCount();
		_container.repaint();
	}
}
