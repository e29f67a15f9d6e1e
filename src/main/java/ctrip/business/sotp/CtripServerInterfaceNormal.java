package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

/**
 * The answer of a business server request, by the request's tag: a caller overrides the outcomes
 * it handles; the others do nothing.
 */
public class CtripServerInterfaceNormal {

    public void bussinessSuccess(String tag, ResponseModel responseModel, boolean isCache) {
    }

    public void bussinessFail(String tag, ResponseModel responseModel, boolean isCache) {
    }
}
