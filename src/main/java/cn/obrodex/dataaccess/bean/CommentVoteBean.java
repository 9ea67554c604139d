/*
 * Holds the three vote tallies of one item, which is identified by a module type id and a module
 * id. All counts start at zero, and nothing here keeps them consistent with one another.
 */
package cn.obrodex.dataaccess.bean;

public class CommentVoteBean {
	private int moduleTypeId;
	private int moduleId;
	private int likeCount;
	private int neutralCount;
	private int dislikeCount;

	public int getModuleTypeId() {
		return moduleTypeId;
	}

	public void setModuleTypeId(int moduleTypeId) {
		this.moduleTypeId = moduleTypeId;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getNeutralCount() {
		return neutralCount;
	}

	public void setNeutralCount(int neutralCount) {
		this.neutralCount = neutralCount;
	}

	public int getDislikeCount() {
		return dislikeCount;
	}

	public void setDislikeCount(int dislikeCount) {
		this.dislikeCount = dislikeCount;
	}
}
