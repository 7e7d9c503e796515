/*
 * Links a grid of Views into a focus map and moves a cursor, curBtn, across it for key-style
 * navigation; up and down hand over to a neighbouring group's current button when the grid has no
 * link that way. Null cells are holes that get no links, and an invisible target leaves focus
 * where it is.
 */
package zennodex.mobile.gostop.menu.entity;

public class ButtonGroup {
	
	public View curBtn;
	public int maxRow, maxCol;
	
	public ButtonGroup aboveGroup;	// 위쪽 그룹
	public ButtonGroup belowGroup;	// 아래쪽 그룹

	View[][] matrix;
	
	// matrix의 size는 기본적으로 무조건 2차원 이상.
	public ButtonGroup(View[][] matrix) {
		this.matrix = matrix;
		
		maxRow = matrix.length;
		// Column count comes from the first row only; an empty matrix throws here.
		maxCol = matrix[0].length;
		
		linkButtons(matrix);
	}

	public void linkButtons(View[][] matrix) {
		View startBtn = matrix[0][0];
        View preBtn = null;
        //[0][0]에서 시작 
        for(int i=0;i<matrix.length;i++){
            for(int j=0;j<matrix[i].length-1;j++){
                View curBtn = matrix[i][j];
                View rightBtn = matrix[i][j+1];
                //1번째 시작 아닐경우
                if(i>=1 && j==0 && preBtn != null && curBtn != null){
                    preBtn.rightView = curBtn; 
                    curBtn.leftView = preBtn;
                }
                //NULL이 아니라면
                if(curBtn != null){                   
                    //오른쪽 버튼이 있으면
                    if(rightBtn != null){
                        curBtn.rightView = rightBtn;
                        rightBtn.leftView = curBtn;
                    }
                    preBtn = curBtn.rightView;
                }
            }
        }
        
        // 위아래 버튼 설정
        for(int i=0; i<matrix.length-1; i++) {
            for(int j=0; j<matrix[i].length; j++) {
                View curBtn = matrix[i][j];
                // Each row below must be at least as long as the row above, or this index throws.
                View downBtn = matrix[i+1][j];
                if(curBtn != null && downBtn != null) {
                    curBtn.belowView = downBtn;
                    downBtn.aboveView = curBtn;
                }
            }
        }
        
        this.curBtn = matrix[0][0];
	}
	
	public View down() {
		View downBtn = curBtn.belowView;
		View retBtn;
		
		if(downBtn == null) {
			if(belowGroup == null)
				retBtn = curBtn;
			else {
				// Returns the other group's current button without changing this group's curBtn,
				// so coming back resumes where focus left.
				retBtn = belowGroup.curBtn;
				if(retBtn == null || !retBtn.visible)
					retBtn = curBtn;
			}
		} else {
			if(!downBtn.visible)
				retBtn = curBtn;
			else
				retBtn = curBtn = downBtn;
		}
		
		return retBtn;
	}
	
	public View up() {
		View upBtn = curBtn.aboveView;
		View retBtn;
		
		if(upBtn == null) {
			if(aboveGroup == null)
				retBtn = curBtn;
			else {
				retBtn = aboveGroup.curBtn;
				if(retBtn == null || !retBtn.visible)
					retBtn = curBtn;
			}
		} else {
			if(!upBtn.visible)
				retBtn = curBtn;
			else
				retBtn = curBtn = upBtn;
		}
		
		return retBtn;
	}
	
	public View right() {
		View rightBtn = curBtn.rightView;
		
		if(rightBtn == null || !rightBtn.visible)
			return curBtn;
		
		if(rightBtn.visible)
			curBtn = rightBtn;
		
		return curBtn;
	}
	
	public View left() {
		View leftBtn = curBtn.leftView;
		
		if(leftBtn == null || !leftBtn.visible)
			return curBtn;
		
		if(leftBtn.visible)
			curBtn = leftBtn;
		
		return curBtn;
	}
}
