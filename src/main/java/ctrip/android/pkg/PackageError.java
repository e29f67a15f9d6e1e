/*
 * Lists package failures as a numeric code with a fixed description text. Codes are grouped by
 * stage in hundreds: -100s for download and signature, -200s for hybrid unzip and merge, -300s for
 * plugins, -400s for hot fixes.
 */
package ctrip.android.pkg;

/**
 * The ways downloading and installing a package can fail, with the code reported to the server.
 */
public enum PackageError {
    /**
     * None, code 0, is the success value; Unknown uses -1, outside the stage groups.
     */
    None(0, "成功"),
    Unknown(-1, "未知错误"),
    Download_File(-100, "下载文件失败"),
    Save_Download_File(-101, "保存下载文件失败"),
    Check_Signature(-102, "签名校验失败"),
    Hybrid_Unzip_Asset_File(-200, "解压内置包失败"),
    PackageError_Hybrid_Unzip_Full_Pkg(-201, "解压全量包失败"),
    PackageError_Hybrid_Rename_Full_Bak_Dir(-202, "重命名安装目录失败"),
    PackageError_Hybrid_Delete_Mid_Dir(-203, "重命名工作目录失败"),
    PackageError_Hybrid_Merge_Diff_Pkg(-204, "合并增量包失败"),
    Plugin_Merge(-300, "插件合并失败"),
    Plugin_Install(-301, "插件安装失败"),
    Hotfix_Rollback_Patch_Fail(-400, "回滚补丁失败"),
    Hotfix_OS_Version(-401, "系统版本不符"),
    Hotfix_Obtain_Patch_Fail(-402, "获取补丁失败"),
    Hotfix_Class_Resolve_Fail(-403, "类解析失败"),
    Hotfix_Class_Instantiation_Fail(-404, "类实例化失败"),
    Hotfix_Entry_ClassInfo_File_Resolve_Fail(-405, "入口类信息文件解析失败"),
    Hotfix_Invalid_Patch_File(-406, "补丁损坏"),
    Hotfix_Map_File_Empty(-407, "映射文件为空"),
    Hotfix_Not_Complete(-408, "补丁不完整");

    /**
     * Public and final, so callers read code and description directly; each constant's pair is
     * fixed where it is declared.
     */
    public final int code;
    public final String description;

    PackageError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
