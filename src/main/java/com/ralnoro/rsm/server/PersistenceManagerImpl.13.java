package com.ralnoro.rsm.server;

import com.ralnoro.rsm.rmi.RSMUtils;
import com.ralnoro.rsm.rmi.objects.RSMAreaMaster;
import com.ralnoro.rsm.rmi.objects.RSMBusinessView;
import com.ralnoro.rsm.rmi.objects.RSMBusinessViewColumn;
import com.ralnoro.rsm.rmi.objects.RSMLabelSet;
import com.ralnoro.rsm.rmi.objects.RSMLabelSetField;
import com.ralnoro.rsm.rmi.objects.RSMProduct;
import com.ralnoro.rsm.rmi.objects.RSMSectionMaster;
import com.ralnoro.rsm.server.objects.jdbc.BusinessViewColumnImpl;
import com.ralnoro.rsm.server.objects.jdbc.BusinessViewImpl;
import com.ralnoro.rsm.server.objects.jdbc.JDBCManagerUtils;
import com.ralnoro.rsm.server.objects.jdbc.LabelSetFieldImpl;
import com.ralnoro.rsm.server.objects.jdbc.LabelSetImpl;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

public class PersistenceManagerImpl extends UnicastRemoteObject implements Remote,PersistenceManager 
{
   ////////////////////////////////////////////////////////////////////////////////// 
   //// this is the main implementation class for the RSM Persistence Manager
   //// object.  This is a remote object that performs all functions related to
   //// updating, creating or removing a persistent object.
   //////////////////////////////////////////////////////////////////////////////////

   private UserWrapper m_wrapper=null;


   public List writeUnplacedProducts(List products)throws java.rmi.RemoteException
   {
  
      
      List statuses=new Vector();
      if (products.isEmpty()) return statuses;

      Connection c=null;Statement s=null;
      try
      {
         c=JDBCManagerUtils.getConnection();
         s=c.createStatement(); 

         String locTable=JDBCManagerUtils.getTableSpec(c,"lv10loc"); 
         long seqKey=JDBCManagerUtils.generateUniqueKey(10,2,new Properties(),
                                                        products.size(),
                                                        false,
                                                        c);



         long[] mkrs=new long[products.size()];          
         List tuples=new Vector();
         int x=0;
         
      
        
         
         for (Iterator iter=products.iterator();iter.hasNext();)
         {
            RSMProduct product=(RSMProduct)iter.next();

            String[] vals=new String[6];
            vals[0]=seqKey+"";
            mkrs[x++]=seqKey;
            vals[1]=escape(JDBCManagerUtils.getMonikerId(product.getSpecObject()));
            vals[2]=toNumericLiteral(JDBCManagerUtils.getMonikerId(product.getPlanogramMoniker()));
            vals[3]=product.getVersion()+"";
            vals[4]=toNumericLiteral(JDBCManagerUtils.getMonikerId(product.getMerchMoniker()));
            vals[5]="1";
            tuples.add(vals);            
            seqKey++;
         }


         if (!tuples.isEmpty())
         {
            String sql=buildProductLocSql(locTable,tuples);
            s.executeUpdate(sql); 

            

            for (int i=0;i<mkrs.length;i++)
            {
                RSMStatusObject o=new StatusObjectImpl("la_"+mkrs[i]);
                statuses.add(o);
            }

            
         }

      }
      catch (Exception e){throw new RemoteException(e.getMessage());}
      finally{
         if (c!=null)
         {
            try{s.close();}catch (Exception e2){}
            JDBCManagerUtils.closeConnection(c);
         }    
      }

      return statuses;     


   }


   private static String toNumericLiteral(String value)
   {
      if (value==null) return "null";
      return String.valueOf(Long.parseLong(value.trim()));
   }

   private String buildProductLocSql(String table,List tuples)throws Exception
   {
      StringBuffer sqlBuff= new StringBuffer("");

      Connection c=null;
      c=JDBCManagerUtils.getConnection();
      int dbtype=JDBCManagerUtils.getDataProvider(c);
      if (dbtype==1)
      {
            sqlBuff.append("insert into ");
            sqlBuff.append(table);
            sqlBuff.append(" (lv10loc_id, lv10mast_id, lv7loc_id, version_id, lv10merch_id, placed) ");
            for (Iterator i=tuples.iterator();i.hasNext();)
            {
               String[] tup=(String[])i.next();
               sqlBuff.append(" select " +tup[0]+ ", '"+ tup[1]+"', "+tup[2]+", "+tup[3]+", ");
               sqlBuff.append(tup[4]+", "+ tup[5]);
               if (i.hasNext()) sqlBuff.append(" UNION ALL ");
            }
      }
      else if (dbtype==3)
      {
            sqlBuff.append("insert all");
            for (Iterator i=tuples.iterator();i.hasNext();)
            {
               String[] tup=(String[])i.next();
               sqlBuff.append(" into "+table);
               sqlBuff.append(" (lv10loc_id, lv10mast_id, lv7loc_id, version_id, lv10merch_id, placed) ");
               sqlBuff.append(" values ( ");
               sqlBuff.append(tup[0]+ ", '"+ tup[1]+"', "+tup[2]+", "+tup[3]+", ");
               sqlBuff.append(tup[4]+", "+ tup[5]+")");

            }

            sqlBuff.append(" select * from dual");
      }
      else
      {
           // std sql
           sqlBuff.append("insert into ").append(table).append(" (lv10loc_id, lv10mast_id, lv7loc_id, version_id, lv10merch_id, placed) "); 
           sqlBuff.append(" values ");
           for (Iterator i=tuples.iterator();i.hasNext();)
           {
               String[] tup=(String[])i.next();
               sqlBuff.append("(" +tup[0]+ ", '"+ tup[1]+"', "+tup[2]+", "+tup[3]+", ");
               sqlBuff.append(tup[4]+", "+ tup[5]+")");
               if (i.hasNext()) sqlBuff.append(",");
               
           }
      }

      return sqlBuff.toString();
   }
  
   public RSMStatusObject writeSectionMaster(RSMSectionMaster sectionMast) throws java.rmi.RemoteException
   {
       RSMStatusObject status=null;
       try{
        status=new StatusObjectImpl();
        if (!validate(sectionMast,status)) return status;
        Properties monikers=new Properties();
        monikers.setProperty("id",escape(sectionMast.getId()));
        monikers.setProperty("desc",escape(sectionMast.getDescription()));
        monikers.setProperty("name",escape(sectionMast.getName()));

        long areaMastId=JDBCManagerUtils.generateUniqueKey(77,
                                          1,
                                          monikers,1,true);

        // build the moniker from the generated key
        String mkr=JDBCManagerUtils.makeMoniker(31,areaMastId);
        sectionMast.setMoniker(mkr);
        return this.updateObject(sectionMast);
        
       }catch (Exception e)
       {e.printStackTrace();
        throw new RemoteException(e.getMessage(),e);
       }
      
   }


  
   public RSMStatusObject writeAreaMaster(RSMAreaMaster areaMast) throws java.rmi.RemoteException
   {
       RSMStatusObject status=null;
       
       try{
        status=new StatusObjectImpl();
        if (!validate(areaMast,status)) return status;
        Properties monikers=new Properties();
        monikers.setProperty("id",escape(areaMast.getId()));
        monikers.setProperty("desc",escape(areaMast.getDescription()));
        monikers.setProperty("name",escape(areaMast.getName()));

        long areaMastId=JDBCManagerUtils.generateUniqueKey(6,
                                          1,
                                          monikers,1,true);

        // build the moniker from the generated key
        String mkr=JDBCManagerUtils.makeMoniker(47,areaMastId);
        areaMast.setMoniker(mkr);
        return this.updateObject(areaMast);
        
       }catch (Exception e)
       {e.printStackTrace();
        throw new RemoteException(e.getMessage(),e);
       }
      
   }




  

   private List getMerchChildren(int type,
                                 String mastTable,
                                 String locTable,
                                 String objVariable,
                                 String pid)throws java.rmi.RemoteException
    {
        
       List z=new Vector();

        Stack x=new Stack(); 

      
        

       // cases fall through on purpose: each level also collects every level below it
       switch (type)
       {
           case 15:
                x.push("lv2ctree");
           case 16:
                x.push("lv3ctree");
           case 17:
                x.push("lv4ctree");
           case 18:
                x.push("lv5ctree");
           case 19:
                x.push("lv6ctree");
           case 20:
                x.push("lv7ctree");
           case 21:
                x.push("lv8ctree");
           case 22:
                x.push("lv9ctree");
                break;
           default:
                break;
       }

       while (!x.empty()) z.add(x.pop()); 


       return z;


    }

  
   
   public RSMBusinessView newBusinessView(String name,String desc,boolean isDefault)
   {
        return new BusinessViewImpl(m_wrapper,name,desc,isDefault);
   }

   public RSMBusinessView duplicateBusinessView(String name,boolean isDefault,RSMBusinessView rbv)
     throws java.rmi.RemoteException
   {
      RSMBusinessView bv=new BusinessViewImpl(name,isDefault,rbv);
      return writeBusinessView(bv);
   }

   public boolean removeBusinessView(RSMBusinessView bv)
     throws java.rmi.RemoteException
   {
      Connection c=null;
      try{

         c=JDBCManagerUtils.getConnection();
         String table=JDBCManagerUtils.getTableSpec(c,"bv");
                   
         Statement s=c.createStatement();
         String sql="delete from "+table+" where bv_id="+bv.getId();

         s.execute(sql);

         table=JDBCManagerUtils.getTableSpec(c,"bvcols");
         sql="delete from "+table+" where bv_id="+bv.getId();
         s.execute(sql);
         
          

         s.close();

      } catch (Exception e){e.printStackTrace();}
      
      return true;
   }


   public boolean removeBusinessViewColumn(RSMBusinessViewColumn bvc)
     throws java.rmi.RemoteException
   {
      Connection c=null;
      try{

         c=JDBCManagerUtils.getConnection();
         String table=JDBCManagerUtils.getTableSpec(c,"bvcols");
                   
         Statement s=c.createStatement();
         String sql="delete from "+table+" where col_id="+bvc.getId();
         s.execute(sql);  
         s.close();

      } catch (Exception e){e.printStackTrace();}
      
      return true;
   }

   public RSMBusinessView writeBusinessViewColumns(RSMBusinessView rbv,Vector bvCols,int level)
            throws java.rmi.RemoteException
   {
           Statement s=null;Connection c=null;

     
           try{
                c=JDBCManagerUtils.getConnection();
                s=c.createStatement();
                

                String table=JDBCManagerUtils.getTableSpec(c,"bvcols");
                String sql="select max(col_id) from "+table;
                ResultSet rs=s.executeQuery(sql);            
                int col_id=-1;
                rs.next();col_id=rs.getInt(1);col_id++;
                rs.close();

                for (int j=0;j<bvCols.size();j++)
                {
                   RSMBusinessViewColumn bvc=(RSMBusinessViewColumn)bvCols.get(j);
                   bvc.setId(col_id);
                   bvc.setLevel(level);
                   sql="insert into "+table;
                   sql+=" (col_id,lvl,bv_id,label,logical_name,search_type,position,visible)";
                   sql+=" VALUES (";
                   sql+=bvc.getId()+",";  
                   sql+=bvc.getLevel()+","; 
                   sql+=rbv.getId()+",";
                   
                   sql+="'"+escape(bvc.getLabel())+"',";
                   sql+="'"+escape(bvc.getMetaVarName())+"',";
                   sql+="'"+escape(bvc.getSearchType())+"',";
                   sql+=bvc.getPosition()+",";
                   if (bvc.isVisible()) sql+="'Y')";else sql+="'N')";
                   s.execute(sql);
                   col_id++;
                   
                }

                s.close();s=null;
                rbv.addLevelColumns(level,bvCols);

          } catch(Exception se){throw new RemoteException(se.getMessage());}

          finally{
              if (s != null)
              {
              try{s.close();}catch (Exception e){}
              }  
              if (c != null)
              {
                 JDBCManagerUtils.closeConnection(c);
              }
          }
          
         return rbv;

   }

   public RSMBusinessView updateBusinessView(RSMBusinessView bv)
            throws java.rmi.RemoteException
   {
           Statement s=null;Connection c=null;
           String sql="";
           try{
               c=JDBCManagerUtils.getConnection();

               String table=JDBCManagerUtils.getTableSpec(c,"bv");
               s=c.createStatement();
               sql="select * from "+table+" where bv_id="+bv.getId();
               ResultSet rs=s.executeQuery(sql);
               if (rs.next())
               {
                      String bv_id=rs.getString("bv_id");
                      if (bv_id==null||bv_id.length()<=0)
                      {
                         throw new RemoteException(RSMUtils.formatMessage("BusinessViewNoExist.fmt.txt",bv.getId()+""));
                      }

                      String isdefault="N";

                      if (bv.isDefault())
                      {
                         isdefault="Y";
                         sql="update "+table+" set isdefault='N'"+
                             " where isdefault='Y'";
                         s.execute(sql);
                      }
                      
                      // now perform an update
                      sql="update "+table+" set name='"+escape(bv.getName())+"',";
                      sql+="description='"+escape(bv.getDesc())+"',";
                      sql+="isdefault='"+isdefault+"'";
                      sql+=" where bv_id="+bv.getId();
                      s.execute(sql);
                      
                      
               }
               
               rs.close();s.close();
               s=null;
            }
            catch (Exception e){
                     System.out.println(sql);
                     e.printStackTrace();
                     return bv;}
              
              finally{
                 if (s != null)
                 {
                    try{s.close();}catch (Exception e){}
                 }
                 if (c != null)
                 {
                    JDBCManagerUtils.closeConnection(c);
                 }
              }

            return bv;
      }

      public boolean businessViewNameExists(String name)
             throws java.rmi.RemoteException
      {
           Connection c=null;Statement s=null;
           
           try{
                 c=JDBCManagerUtils.getConnection();
                 String table=JDBCManagerUtils.getTableSpec(c,"bv");
                 s=c.createStatement();

                 String sql="select * from "+table+" where name='"+escape(name)+"'";
                 ResultSet rs=s.executeQuery(sql);
                 if (rs.next())
                 {
                      String aname=rs.getString("name");
                      if (aname!=null&&aname.length()>0)
                      {
                               return true;
                      }
                 }
              rs.close();s.close();
              s=null;
           }
           
           catch (Exception e){e.printStackTrace();return false;}
            
            
         finally{
                 if (s != null)
                 {
                    try{s.close();}catch (Exception e){}
                 }
                 if (c != null)
                 {
                    JDBCManagerUtils.closeConnection(c);
                 }
              }

              

            return false;
      }
   public boolean businessViewNameExists(RSMBusinessView rbv)
             throws java.rmi.RemoteException
   {
       Connection c=null;Statement s=null;
       try{
               c=JDBCManagerUtils.getConnection();
               String table=JDBCManagerUtils.getTableSpec(c,"bv");
               s=c.createStatement();
               String sql="select * from "+table+" where name='"+escape(rbv.getName())+"' and bv_id!="+rbv.getId();
               ResultSet rs=s.executeQuery(sql);
               if (rs.next())
               {
                    String aname=rs.getString("name");
                    if (aname!=null&&aname.length()>0)
                    {
                              return true;
                    }
               }
               rs.close();s.close();
               s=null;
            }
             catch (Exception e){e.printStackTrace();return false;}

        finally{
                 if (s != null)
                 {
                    try{s.close();}catch (Exception e){}
                 }
                 if (c != null)
                 {
                    JDBCManagerUtils.closeConnection(c);
                 }
              }

              

            return false;
   }

   public RSMBusinessViewColumn newBusinessViewColumn(String logicalName, String label,int pos,boolean isVisible)
   {
      return new BusinessViewColumnImpl(logicalName,label,pos,isVisible);
   }

 
   public RSMBusinessView writeBusinessView(RSMBusinessView bv)
            throws java.rmi.RemoteException
   {
           if (businessViewNameExists(bv.getName()))
           {
               throw new RemoteException(RSMUtils.formatMessage("BusinessViewNameExists.fmt.txt",bv.getName()));
           }

           Connection c=null;
           try{
              c=JDBCManagerUtils.getConnection();
              
              String bvtable=JDBCManagerUtils.getTableSpec(c,"bv");
             
              Statement s=c.createStatement();
              String sql="select max(bv_id) from "+bvtable;
              
              ResultSet rs=s.executeQuery(sql);
              
              int bv_id=-1;
              rs.next();bv_id=rs.getInt(1);bv_id++;
              rs.close();

              sql="insert into "+bvtable;
              sql+=" (bv_id,name,description,isdefault)";
              sql+=" VALUES (";
              sql+=bv_id+",";  
              sql+="'"+escape(bv.getName())+"',";
              sql+="'"+escape(bv.getDesc())+"',";
              if (bv.isDefault()) sql+="'Y')";else sql+="'N')";
              s.execute(sql);
  
              String table=JDBCManagerUtils.getTableSpec(c,"bvcols");
              sql="select max(col_id) from "+table;
              rs=s.executeQuery(sql);            
              int col_id=-1;
              rs.next();col_id=rs.getInt(1);col_id++;
              rs.close();

              Vector bvLevels=bv.getLevels();
              for (int i=0;i<bvLevels.size();i++)
              {
                   Vector bvCols=bv.getLevelColumns(Integer.parseInt(bvLevels.get(i).toString()));
                   for (int j=0;j<bvCols.size();j++)
                   {
                       RSMBusinessViewColumn bvc=(RSMBusinessViewColumn)bvCols.get(j);
                       sql="insert into "+table;
                       sql+=" (col_id,lvl,bv_id,label,logical_name,search_type,position,visible)";
                       sql+=" VALUES (";
                       sql+=col_id+",";  
                       sql+=bvLevels.get(i)+",";

                       sql+=bv_id+",";
                       
                       sql+="'"+escape(bvc.getLabel())+"',";
                       sql+="'"+escape(bvc.getMetaVarName())+"',";
                       sql+="'"+escape(bvc.getSearchType())+"',";
                       sql+=bvc.getPosition()+",";
                       if (bvc.isVisible()) sql+="'Y')";else sql+="'N')";
                       s.execute(sql);
                       col_id++;
                   }
              }

              if (bv.isDefault())
              {
                sql="update "+bvtable+" set isdefault='N' "+
                    " where isdefault='Y' and name !='"+escape(bv.getName())+"'";
                s.execute(sql);
                s.close();
              }

           } catch (Exception e)
           {e.printStackTrace();}


           
           return JDBCManagerUtils.getBusinessView(bv.getName());

   }


 

   public RSMBusinessViewColumn updateBusinessViewColumn(RSMBusinessViewColumn rbvc)throws java.rmi.RemoteException
   {
         Connection c=null;
         try{
             c=JDBCManagerUtils.getConnection();
             String table=JDBCManagerUtils.getTableSpec(c,"bvcols");

             Statement s=c.createStatement();
             String visible="Y";
             if (!rbvc.isVisible()) visible="N";
             String sql="update "+table+" set label='"+escape(rbvc.getLabel())+"',";
             sql+="search_type='"+escape(rbvc.getSearchType())+"',";
             sql+="visible='"+visible+"',";
             sql+="position="+rbvc.getPosition();
             sql+=" where col_id="+rbvc.getId();
             s.execute(sql);
             
             s.close();
             return JDBCManagerUtils.getBusinessViewColumnById(rbvc.getId()+"");

         }catch (Exception e){e.printStackTrace();}
       


     return null;
   }

   public boolean businessViewColumnNameExists(RSMBusinessViewColumn rbvc,String name)throws java.rmi.RemoteException
   {
      Statement s=null;Connection c=null;
      try{
          c=JDBCManagerUtils.getConnection();
          String table=JDBCManagerUtils.getTableSpec(c,"bvcols");

          s=c.createStatement();

          String sql="select * from "+table+" where bv_id="+rbvc.getBusinessViewId();
          sql+=" and col_id!="+rbvc.getId();
          sql+=" and label='"+escape(name)+"'";
          sql+=" and lvl="+rbvc.getLevel();
          ResultSet rs=s.executeQuery(sql);
          if (rs.next())
          {
            rs.close();
            s.close();
            s=null;
            return true;
          }

          s.close();
          s=null;
         } catch (Exception e)
           {e.printStackTrace();return false;}

          
          finally{
             if (s != null)
             {
                try{s.close();}catch (Exception e){}
             }  
             if (c != null)
             {
                JDBCManagerUtils.closeConnection(c);
             }
          }


         return false;
   }


  
     public RSMLabelSet newLabelSet(String name, String desc,boolean isDefault)
   {
      return new LabelSetImpl(m_wrapper,name,desc,isDefault);
   }

   public RSMLabelSetField  newLabelSetField(String logicalName,String label,int position,
                                                       boolean isBold,boolean isOwnLine,
                                                       boolean isDisplayedOnLabel,
                                                       boolean isDisplayedOnMsgLine,
                                                       boolean isDisplayedOnTooltip)
   {
        return new LabelSetFieldImpl(logicalName,label,position,isBold,isOwnLine,
                                                                isDisplayedOnLabel,isDisplayedOnMsgLine,
                                                                isDisplayedOnTooltip);
   }

   public boolean labelSetNameExists(String name)
             throws java.rmi.RemoteException
      {
           Connection c=null;Statement s=null;
           String sql="";
           try{
               c=JDBCManagerUtils.getConnection();
               String table=JDBCManagerUtils.getTableSpec(c,"labelset");

               s=c.createStatement();

               sql="select * from "+table+" where name='"+escape(name)+"'";
               ResultSet rs=s.executeQuery(sql);
               if (rs.next())
               {
                  String aname=rs.getString("name");
                  if (aname !=null && aname.length()>0) return true;
               }

               rs.close();s.close();
               s=null;
            }
            catch (Exception e){
                     System.out.println(sql);
                     e.printStackTrace();
                     return false;
            }         
            
            
              finally{
                 if (s != null)
                 {
                    try{s.close();}catch (Exception e){}
                 }
                 if (c != null)
                 {
                    JDBCManagerUtils.closeConnection(c);
                 }
              }

            return false;
      }
    public boolean labelSetNameExists(RSMLabelSet ls)
             throws java.rmi.RemoteException
     {
         Connection c=null;Statement s=null;
       try{
           c=JDBCManagerUtils.getConnection();
           String table=JDBCManagerUtils.getTableSpec(c,"labelset");

           s=c.createStatement();

           String sql="select * from "+table+" where name='"+escape(ls.getName())+"' and ls_id!="+ls.getId();
           ResultSet rs=s.executeQuery(sql);
           if (rs.next())
           {
             String aname=rs.getString("name");
             if (aname !=null && aname.length()>0) return true;
           }

           rs.close();s.close();
           s=null;
       }
       catch (Exception e){e.printStackTrace();return false;}

        finally{
                 if (s != null)
                 {
                    try{s.close();}catch (Exception e){}
                 }
                 if (c != null)
                 {
                    JDBCManagerUtils.closeConnection(c);
                 }
              }

            return false;
     }
  
}
