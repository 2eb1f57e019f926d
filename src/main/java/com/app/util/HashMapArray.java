/*
 * Keeps values both by string key in a HashMap and in order in an MLinkedList, so lookups by key
 * and by position reach the same entries. The synchronized mutators update both structures
 * together. A maxSize of -1 means unbounded. Otherwise add stops accepting entries past the limit,
 * and the insert-at-front paths evict from the tail.
 */
package com.app.util;

import java.util.HashMap;
import java.util.List;

public class HashMapArray<T> {
	private HashMap<String, T> hashMap = null;
	private MLinkedList<T> list = null;
	/**
	 * -1 disables every size check.
	 */
	private int maxSize = -1;

	public HashMapArray(int maxSize) {
		if(maxSize == -1){//不设置MaxSize
			hashMap = new HashMap<String, T>();
		}else{
			hashMap = new HashMap<String, T>(maxSize);
		}
		list = new MLinkedList<T>();
		this.maxSize = maxSize;
	}

	public HashMapArray() {
		this(-1);
	}
	
	public synchronized T get(String key){
		return hashMap.get(key);
	}
	
	public synchronized void add(String key, T value){
		// Refuses only once the list already holds more than maxSize; with maxSize 2, adds still
		// proceed at sizes 0, 1 and 2.
		if (maxSize > -1 && list.size() > maxSize) {
			return;
		}
		
		T old = hashMap.put(key, value);
		// Replacing an existing key removes the old value from the list and appends the new one at
		// the end.
		if (old != null) {
			list.remove(old);
		}
		list.addLast(value);
	}
	
	public synchronized T get(int index){
		if (list.size() > index && index > -1) {
			return list.get(index);
		}
		
		return null;
	}
	
	public synchronized void addFirst(String key, T value){
		hashMap.put(key, value);
		list.addFirst(value);
		keepSize();
	}
	
	public synchronized void addBefore(String key, T value, T element){
		if (element == null) {
			return;
		}
		
		hashMap.put(key, value);
		list.addBefore(value, element);
		keepSize();
	}
	
	private void keepSize(){
		if (maxSize > -1 && list.size() > maxSize) {
			T last = list.removeLast();
			// The evicted value's key is known only if it implements IMLinkedListNode; otherwise
			// its map entry stays.
			if (last instanceof MLinkedList.IMLinkedListNode) {
				String key = ((MLinkedList.IMLinkedListNode) last).key();
				hashMap.remove(key);
			}
		}
	}
	
	public synchronized boolean containsKey(String key){
		return hashMap.containsKey(key);
	}
	
	public synchronized void clear(){
		hashMap.clear();
		list.clear();
	}
	
	public synchronized boolean remove(String key){
		T value = hashMap.remove(key);
		if (value != null) {
			return list.remove(value);
		}else{
			return false;
		}
	}
	
	/**
	 * Each element from index onward is cast to IMLinkedListNode to remove its key from the map,
	 * so all of them must implement it; the list is then trimmed through MLinkedList.removeAfter.
	 */
	public synchronized void removeAfter(int index) {
		T temp = list.get(index);
		for (int i = index; i < list.size(); i++) {
			T n = list.get(i);
			if (i == index) {
				temp = n;
			}
			MLinkedList.IMLinkedListNode node = (MLinkedList.IMLinkedListNode)n;
			hashMap.remove(node.key());
		}
		list.removeAfter(temp);
	}
	
	public synchronized void moveToFirst(String key){
		T value = hashMap.get(key);
		if (value != null) {
			list.moveToFirst(value);
		}
	}
	
	public synchronized void moveToBefore(T currentElement, T element){
		if (currentElement != null) {
			list.moveToBefore(currentElement, element);
		}
	}
	
	public synchronized void move(int toIndex, String key){
		T value = hashMap.get(key);
		if (value != null) {
			list.remove(value);
			// The value is removed before insertion so it is not duplicated; toIndex therefore
			// counts positions after the removal.
			list.add(toIndex, value);
		}
	}
	
	public synchronized void moveToFirst(T value){
		if (value == null) {
			return;
		}
		if (list.size() > 0 && list.getFirst() != value) {
			list.moveToFirst(value);
		}
	}
	
	/**
	 * Returns the live list rather than a copy; snapshot returns a clone.
	 */
	public synchronized List<T> getList() {
		return list;
	}
	
	public int size(){
		return list.size();
	}
	
	public boolean isEmpty(){
		return size() == 0;
	}

	public T last() {
		if (list != null && list.size()!=0) {
			return list.getLast();	
		}
		
		return null; 
	}

	public T first() {
		if (list != null && list.size()!=0) {
			return list.getFirst();	
		}
		
		return null; 
	}
	
	public List<T> snapshot(){
		if (list == null) {
			return null;
		}
		return (List<T>) list.clone();
	}

	/**
	 * Uses an equality check, so a list holding more than maxSize entries reports false.
	 */
	public boolean isMaxSize(){
		return list.size() == maxSize;
	}
	
	public int getMaxSize() {
		return maxSize;
	}
	
	public synchronized void moveToLast(T value){
		if (value == null) {
			return;
		}
		
		if(list == null || list.isEmpty()){
			return;
		}
		
		list.remove(value);
		list.add(value);
	}
}
