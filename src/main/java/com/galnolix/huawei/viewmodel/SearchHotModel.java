/*
 * Holds the hot search word list in LiveData, which observers read and setHotWords replaces.
 */
package com.galnolix.huawei.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

public class SearchHotModel extends ViewModel {
	private MutableLiveData<List<String>> hotWords = new MutableLiveData<>();

	public LiveData<List<String>> getHotWords() {
		return hotWords;
	}

	public void setHotWords(List<String> list) {
		// setValue has to be called on the main thread.
		hotWords.setValue(list);
	}

}
