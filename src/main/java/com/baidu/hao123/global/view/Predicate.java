package com.baidu.hao123.global.view;

/**
 * EditText谓词
 */
public interface Predicate {
    
    /**
     * 测试满足动作.
     * @return
     *          是否满足
     */
    boolean test();
    
}
