{
 "name": "Issue 5",
 "ident": "issue-05",
 "type": "magazine",
 "size": {
  "width": 600,
  "height": 800
 },
 "pageCount": 3,
 "background": {
  "color": "#333333"
 },
 "page": {
  "defaults": {
   "width": 600,
   "height": 800,
   "BGColor": "#FFFFFF"
  },
  "1": {
   "BGColor": "#9DE8F2"
  },
  "2": {
   "BGColor": "#69C6D3"
  },
  "3": {
   "BGColor": "#3FA6B5"
  }
 },
 "toc": {
  "children": [
   {
    "name": "Page 1",
    "page": 1
   },
   {
    "name": "Page 2",
    "page": 2
   },
   {
    "name": "Page 3",
    "page": 3
   }
  ]
 }
}
