/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * a task's result message handed to modelCallBack.
 */
package com.bramelio.plugin.core.task.dto;

public class TaskMessage {
}
