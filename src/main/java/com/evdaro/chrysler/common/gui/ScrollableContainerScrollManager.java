/*
 * Pages a ScrollableContainer vertically and keeps a Scrollbar's up/down buttons and count in step
 * with a page index. UpAction and DownAction scroll one page and move the index, clamped to
 * 0..getSteps(); setCurrentStep then enables or disables the buttons. setScrollbarContainer must
 * be called before any action, since setCurrentStep uses the scrollbar.
 */
package com.evdaro.chrysler.common.gui;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

public class ScrollableContainerScrollManager extends ScrollManager {
	ScrollableContainer _target;
	protected int _currentSelection = 0;
	Scrollbar _container;
	protected static Logger _logger = null;
	
	static {
		_logger = Log.getInstance().createLogger("ScrollableContainerScrollManager");
	}		
	
	public ScrollableContainerScrollManager(ScrollableContainer target) {
		this(target,0);
	}
	
	/**
	 * An increment of 0 makes the container fall back to three quarters of its height per page.
	 */
	public ScrollableContainerScrollManager(ScrollableContainer target,int increment) {
		_target = target;
		_target.setScrollIncrementY(increment);
		_target.setScrollableY(true);		
	}
	
	@Override
	public void UpAction() {
		_target.scrollPage(1);		// up
		setCurrentStep(Math.max(_currentSelection-1, 0));
	}
	@Override
	public void DownAction() {
		_target.scrollPage(6);		// down
		setCurrentStep(Math.min(_currentSelection+1, getSteps()));		
	}
	
	@Override
	public int getCurrentStep() {
		return _currentSelection;
	}
	
	@Override
	public int getSteps() {
		if (_target.getScrollIncrementY()==0) 
			return 0;
		
		if (_target.getTotalHeight()<=_target.getHeight()) 
			return 0;
		
		// Counts pages past the first. For total 1000, height 400 and increment 300, ret is 2 and
		// diff is 100; 1000 is not above 1000, so there are 2 steps (offsets 0, 300, 600). A total
		// of 1100 gives 3.
		int ret = (_target.getTotalHeight() / _target.getScrollIncrementY()) - 1;
		int diff = _target.getHeight() - _target.getScrollIncrementY();
		if (_target.getTotalHeight() > (_target.getScrollIncrementY() * (ret+1)) + diff)
			return ret+1;
		else
			return ret;
	}
	
	@Override
	public void setCurrentStep(int index) {
		_logger.debug("selectListItem called: (" + Integer.toString(index) + ")");
		_currentSelection = index;
		
		// With nothing to scroll, both buttons are disabled and updateCount is skipped.
		if (getSteps()==0) {
			_container.disableUpButton();
			_container.disableDownButton();
			_container.repaint();
			return;
		}
		
		if (_currentSelection==0) {
			_container.disableUpButton();
		} else {
			_container.enableUpButton();
		}
		
		if (_currentSelection==getSteps()) {
			_container.disableDownButton();
		} else {
			_container.enableDownButton();
		}
		
		_container.repaint();
		_container.updateCount();
	}


	@Override
	public void setScrollbarContainer(Scrollbar scrollbarContainer) {
		_container = scrollbarContainer;
	}

}
