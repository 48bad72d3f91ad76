package com.cymeza.customlibrary.graphics;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdatec.utility.file.FileUtility;
import com.cymeza.sqlitedatabase.virtualfile.NodeElement;

import java.util.Observable;
import java.util.Observer;

/**
 * This class is simply an {@link Observer} implementation, for set it in a concrete {@link NodeElement}
 * field. {@link NodeStructureSimpleObserver} subclass support any number of
 * {@link NodeStructureArrayAdapterInterface} adapters for alimentate the equal number of {@link ListView}s.
 * In update function, if the new folder boolean value (sent as arg parameter) is false, the first adapter
 * is refilled with the children of the root element and every adapter invokes
 * updateAfterNodeStructureModified function with null parameter. Otherwise for any other list view the
 * underlying adapter is notified that the data has been modified and the
 * updateAfterNodeStructureModified method is invoked with the node selected in the previous list as
 * parameter, therefore the parent node will be this one.
 * <br/><br/>
 * To use this class the subclass must define all the abstract methods with the list views and
 * {@link NodeStructureArrayAdapterInterface} instances this class is interested in.
 * The subclass must also provide performClickForEndingNode, that is called if the user clicks
 * an ending node. The last function additionalActionsOnListClick allows subclass to perform
 * actions after the list has been alimented.<br/>
 */
public abstract class NodeStructureSimpleObserver implements Observer{

	private ListView[] listViewArray;
	private NodeStructureArrayAdapterInterface[] adapters;
	private static Handler mHandler;
	
	/**
	 * @return the mHandler
	 */
	public static Handler getHandler() {
		return mHandler;
	}

	public NodeStructureSimpleObserver(final int nList, Handler handler){
		listViewArray = new ListView[nList];
		adapters = new NodeStructureArrayAdapterInterface[nList];
		mHandler = handler;
		
		for (int i = 0; i < nList; i++){
			listViewArray[i] = provideListViewForPosition(i);
			adapters[i] = provideListViewAdaptersForPosition(i);
		}
		
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				for(int i = 0; i < nList; i++)
					listViewArray[i].setAdapter(adapters[i].getAdapter());
				
				
				setClickListeners();
			}
			
		});
	}
	
	private void setClickListeners(){
		for(int i = 0; i < listViewArray.length; i++)
			listViewArray[i].setOnItemClickListener(new ThisClassClickListener(i));
	}

	@Override
	public void update(Observable observable, Object data) {
		if(observable != null){
			final NodeElement rootElement = (NodeElement)observable;
			final boolean newFolder = data instanceof Boolean ? (Boolean)data : false;
		
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					if(!newFolder){
						adapters[0].getAdapter().clear();
						adapters[0].getAdapter().addAll(rootElement.getChildren());

						adapters[0].updateAfterNodeStructureModified(null);
						for (int i = 1; i < listViewArray.length; i++){
			
							adapters[i].getAdapter().notifyDataSetChanged();
							adapters[i].updateAfterNodeStructureModified(null);
						
							if(adapters[i].getAdapter().isEmpty() && !(adapters[0].getAdapter() instanceof SingleChoiceModeLikeAdapter)){
								listViewArray[i-1].setAdapter(adapters[i-1].getAdapter());
								listViewArray[i-1].clearChoices();
								listViewArray[i-1].requestLayout();
								adapters[i-1].getAdapter().notifyDataSetChanged();
							}
						}
					}else{
												
						adapters[0].updateAfterNodeStructureModified(rootElement);
						for(int i = 1; i < listViewArray.length; i++){
							
							NodeElement parentNode = adapters[i-1].getSelectedNode();
							if(parentNode != null){
								adapters[i].getAdapter().notifyDataSetChanged();
								adapters[i].updateAfterNodeStructureModified(parentNode);
							}else
								adapters[i].getAdapter().clear();



							if(adapters[i].getAdapter().isEmpty() && !(adapters[0].getAdapter() instanceof SingleChoiceModeLikeAdapter)){
								listViewArray[i-1].setAdapter(adapters[i-1].getAdapter());
								listViewArray[i-1].clearChoices();
								listViewArray[i-1].requestLayout();
								adapters[i-1].getAdapter().notifyDataSetChanged();
							}
						}
					}
					
					if(!(adapters[0].getAdapter() instanceof SingleChoiceModeLikeAdapter)){
						int posAdapterLast = listViewArray.length - 1;
						listViewArray[posAdapterLast].setAdapter(adapters[posAdapterLast].getAdapter());
						listViewArray[posAdapterLast].clearChoices();
						listViewArray[posAdapterLast].requestLayout();
						adapters[posAdapterLast].getAdapter().notifyDataSetChanged();
					}
				}
			
			});
		}else
			mHandler.post(new Runnable(){

				@Override
				public void run() {
					for (int i = 1; i < listViewArray.length; i++)
						adapters[i].getAdapter().notifyDataSetChanged();
				}
			
			});
	}
	
	/**
	 * 
	 * This function updates the {@link ListView} at {@code listIndex}.
	 * @param listIndex the list index array starting from 0 position,
	 * must be the index of a valid {@link ListView} of this adapter
	 * @throws IllegalArgumentException if listIndex isn't a valid 
	 * index
	 */
	public void updateListAt(int listIndex) throws IllegalArgumentException{
		if(listIndex >= adapters.length || listIndex < 0)
			throw new IllegalArgumentException(listIndex + " is not a valid index. The list length is " + adapters.length);
		
		adapters[listIndex].getAdapter().notifyDataSetChanged();
		
	}
	
	public void performItemClick(int listIndex, int positionItem){
		ListView list = listViewArray[listIndex];
		list.performItemClick(list, positionItem, 0);
	}
	
	public class ThisClassClickListener implements AdapterView.OnItemClickListener{
		int mListIndex;
		public ThisClassClickListener(int listIndex) {
			mListIndex = listIndex;
		}

		@Override
		public void onItemClick(AdapterView<?> parentView, View view, int pos,
				long id) {
			
			NodeElement clickedNode = (NodeElement)parentView.getItemAtPosition(pos);
			
			if(clickedNode.isEndingNode()){

				adapters[mListIndex].stopClickListeners();
				
				performClickForEndingNode(clickedNode);
				
				adapters[mListIndex].startClickListeners();

			}else{

				if(mListIndex < listViewArray.length - 1){

					adapters[mListIndex+1].getAdapter().clear();
					listViewArray[mListIndex+1].setAdapter(adapters[mListIndex+1].getAdapter());
					listViewArray[mListIndex+1].clearChoices();
					listViewArray[mListIndex+1].requestLayout();
					adapters[mListIndex+1].getAdapter().notifyDataSetChanged();
					adapters[mListIndex+1].getAdapter().addAll(clickedNode.getChildren());
					for(int i = mListIndex+2; i < listViewArray.length; i++)
						adapters[i].getAdapter().clear();

				}
			}

			additionalActionsOnListClick(mListIndex, clickedNode);
		}
		
	}
	
	protected abstract void performClickForEndingNode(NodeElement clickedNode);
	
	protected abstract void additionalActionsOnListClick(int listIndex, NodeElement clickedNode);
	
	
	protected abstract ListView provideListViewForPosition(int pos);
	protected abstract NodeStructureArrayAdapterInterface provideListViewAdaptersForPosition(int pos);
	
	

	public interface NodeStructureArrayAdapterInterface{
		void stopClickListeners();
	
		void startClickListeners();
	
		void updateAfterNodeStructureModified(NodeElement parentNode);

		NodeElement getSelectedNode();
		
		boolean setSelectedNode(String name);
		
		ArrayAdapter getAdapter();
	}
	
	public void selectNode(String filePath, String separator){
		mHandler.post(new SelectNodeRunnable(filePath, separator));

	}

	private class SelectNodeRunnable implements Runnable{
		private String nodePath;
		private String separator;
		public SelectNodeRunnable(String nodePath, String separator){
			this.nodePath = nodePath;
			this.separator = separator;
		}
		@Override
		public void run() {

			String[] fileNames = FileUtility.getFileNames(nodePath, separator);
			
			if(!checkIfFirstAdapterHasElements())
				return;
			
			boolean found = adapters[0].setSelectedNode(fileNames[0]);
			
			seListToTheSelectedItem(0);

			if(found){
				int i = 1;
				while(i < fileNames.length && i < listViewArray.length){
					NodeElement node = adapters[i - 1].getSelectedNode();
					if(node != null){
						adapters[i].getAdapter().clear();
						adapters[i].getAdapter().addAll(node.getChildren());
					}

					found = adapters[i].setSelectedNode(fileNames[i]);
					if(!found)
						break;
					seListToTheSelectedItem(i);

					i++;
				}
			}
		}
	}
	
	/**
	 * Give with {@code separator} the sequence of node names 
	 * of the selected node starting from the root. The returned
	 * String will be like {@code rootNode/node1/node2/selectedNode} 
	 * with {@code separator} as "/"
	 * @param separator {@link String} the substring that divide 
	 * two node names
	 * @return the string representing the path to the current 
	 * selected node
	 */
	public String getSelectedNodePath(String separator){

		String pathTest = "";
		for(int i = 0; i < adapters.length - 1; i++){
			NodeElement element = adapters[i].getSelectedNode();
			if(element != null)
				pathTest += element.getName()+separator;
			else
				return pathTest;
		}

		NodeElement element = adapters[adapters.length - 1].getSelectedNode();
		if(element != null)
			pathTest += element.getName();

		return pathTest;
	}
	
	private void seListToTheSelectedItem(int index){
		NodeElement newNode = adapters[index].getSelectedNode();
		if(newNode != null){
			int pos = adapters[index].getAdapter().getPosition(newNode);
			listViewArray[index].setSelection(pos);
		}
	}
	
	private boolean checkIfFirstAdapterHasElements(){
		return adapters[0].getAdapter().getCount() != 0;
	}

}
