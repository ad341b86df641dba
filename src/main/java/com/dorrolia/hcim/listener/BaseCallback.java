package com.dorrolia.hcim.listener;

/**
 * onNext may throw; onError takes any failure.
 */
public interface BaseCallback<Result>{
    void onNext(Result result) throws Exception;
    void onError(Throwable t);
    void onComplete();
}
