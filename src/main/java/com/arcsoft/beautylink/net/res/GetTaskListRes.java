/*
 * Holds the list of tasks now in progress. urlDecode decodes each task in place through the shared
 * list helper. isValid adds a non-null TaskList check on top of the base check.
 */
package com.arcsoft.beautylink.net.res;

import com.arcsoft.beautylink.net.data.Task;
import com.belrolia.helpers.utils.EnDeCodeUtils;

import java.util.List;

/**
 * 获取当前正在进行的任务集合
 */
public class GetTaskListRes extends CommonRes {
    /**
     *
     {
         "Result": 1,
         "Message": "",
         "TaskList": [
             {
             "TaskID": 任务编号,
             "TaskName": "任务名称",
             "TaskDesc": "成功消费获得积分",
             "ExpiredTime": "任务到期时间",
             "Dollar": "消费金额"
             }
         ]
     }
     */

    public List<Task> TaskList;

    @Override
    public void urlDecode() {
        EnDeCodeUtils.urlDecodeList(TaskList);
    }

    @Override
    public boolean isValid() {
        // An empty TaskList passes this added check; only a missing (null) one fails it.
        return super.isValid() && TaskList != null;
    }
}
