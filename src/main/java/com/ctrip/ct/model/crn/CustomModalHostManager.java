/*
 * Registers a modal host view manager under the JS name CustomModalHostView that creates
 * CustomModalHostView instances and pairs them with CustomModalHostShadowNode, so modal content
 * gets that node's layout.
 */
package com.ctrip.ct.model.crn;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.modal.ReactModalHostView;

public class CustomModalHostManager extends ReactModalHostManager {

	protected static final String REACT_CLASS = "CustomModalHostView";
	
	@Override
	protected ReactModalHostView createViewInstance(ThemedReactContext reactContext) {
		return new CustomModalHostView(reactContext);
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@Override 
	public LayoutShadowNode createShadowNodeInstance() {
		return new CustomModalHostShadowNode();
	}

	/**
	 * Must name the same class that createShadowNodeInstance returns.
	 */
	@Override
	public Class<? extends LayoutShadowNode> getShadowNodeClass() {
		return CustomModalHostShadowNode.class;
	}


}
