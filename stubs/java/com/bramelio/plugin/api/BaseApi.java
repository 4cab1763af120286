/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * the base class of PayApi: the accepted request and the result hook.
 */
package com.bramelio.plugin.api;

import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.manager.route.dto.RequestParams;

public abstract class BaseApi {
    protected RequestParams requestParams;

    public abstract void modelCallBack(TaskMessage taskMessage);
}
